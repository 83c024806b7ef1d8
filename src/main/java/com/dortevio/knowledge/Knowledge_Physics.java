/*
 * Deprecated Knowledge screen that sets mSubject to the physics subject string before the parent's
 * onCreate runs.
 */
package com.dortevio.knowledge;

import android.os.Bundle;

@Deprecated
public class Knowledge_Physics extends Knowledge{
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mSubject = getResources().getString(R.string.sub_physics);

        super.onCreate(savedInstanceState);
    }

}
