/*
 * Product model codes kept as string constants, each a P followed by three digits.
 */
package com.dortevio.mistakenote.constant;

public class ProductModelConstant {

    public static final String PRODUCT_MODEL_P709 = "P709";// ProductMode
    public static final String PRODUCT_MODEL_P712 = "P712";// ProductMode
    public static final String PRODUCT_MODEL_P717 = "P717";// ProductMode
    public static final String PRODUCT_MODEL_P720 = "P720";// ProductMode
    public static final String PRODUCT_MODEL_P722 = "P722";// ProductMode
    public static final String PRODUCT_MODEL_P738 = "P738";// ProductMode
    public static final String PRODUCT_MODEL_P758 = "P758";// ProductMode
    public static final String PRODUCT_MODEL_P759 = "P759";// ProductMode
    public static final String PRODUCT_MODEL_P770 = "P770";// ProductMode
    public static final String PRODUCT_MODEL_P771 = "P771";// ProductMode
    /**
     * Unlike the others, the name and value differ: comparisons against this constant match the
     * string P388.
     */
    public static final String PRODUCT_MODEL_U29 = "P388";

}
