/*
 * Keeps an ordered list of named JSON objects and looks them up by name. getView scans from the
 * start and returns the first entry whose key equals the name, or null when none does. add accepts
 * duplicate names, so later entries with the same name are never returned.
 */
package com.dortevio.noah_exam.widget;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExplainModel {
    private ArrayList<ExplainView> explainViewArrayList = new ArrayList<ExplainView>();

    public ExplainModel() {

    }

    /**
     * Returns the live list, so changes the caller makes affect the model.
     */
    public ArrayList<ExplainView> getExplainViewArrayList() {
        return explainViewArrayList;
    }

    public void add(String viewName,JSONObject view)
    {
        explainViewArrayList.add(new ExplainView(viewName,view));
    }

    public JSONObject getView(String viewName)
    {
        for(int i = 0 ;i<explainViewArrayList.size();i++)
        {
            if((explainViewArrayList.get(i).key).equals(viewName))
            {
                return explainViewArrayList.get(i).view;
            }
        }
        return  null;
    }

    public void clear()
    {
        explainViewArrayList.clear();
    }
    /**
     * Inner class, so each instance is tied to an enclosing model.
     */
    public class ExplainView  {
        public ExplainView(String key,JSONObject view)
        {
            this.view = view;
            this.key = key;
        }
        public JSONObject view;
        public String key;
    }


}
