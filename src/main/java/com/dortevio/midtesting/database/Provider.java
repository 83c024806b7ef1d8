/*
 * Holds the authority string shared by the favor, review and practice URIs.
 */
package com.dortevio.midtesting.database;

public class Provider{
    public final static String AUTHORITY = "com.jacp.provider.demo.common";
}
