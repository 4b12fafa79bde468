/*
 * Builds the shortcut course list for the home page. The constructor reads a JSON array of course
 * IDs stored under the running app's package name, then findBean scans the course page JSON for
 * items whose courseID matches. Matches are collected in beanArrayList. The constructor ignores
 * findBean's return value and relies on the field instead. app.mContext must be set before
 * construction.
 */
package com.pridero.index.bean;

import com.pridero.p1.app;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeKuaijieBean {
    /**
     * Course IDs in the order they appear in the JSON array under the package-name key.
     */
    public ArrayList <String> kuaijie=new ArrayList<String>();
    /**
     * Set only by findBean. It stays null if the first JSON fails to parse or lacks the
     * package-name key, because findBean is then skipped.
     */
    public ArrayList <CousesKuaijieBean> beanArrayList;
    public class CousesKuaijieBean{
        public String title;
        public String subtitle;
        public String color;
        public String icon;
        public String courseID;
        public CousesKuaijieBean(JSONObject object){
            try {
                title=object.getString("title");
                subtitle=object.getString("subtitle");
                color=object.getString("color");
                icon=object.getString("icon");
                courseID=object.getString("courseID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public HomeKuaijieBean (String KuaijieString,String CouseDetailPageString){
        try {
            JSONObject object=new JSONObject(KuaijieString);
            // The lookup key is the package name, so each package reads its own ID list from the
            // same JSON.
            String packname=app.mContext.getPackageName();
            JSONArray array=object.getJSONArray(packname);
            for (int i=0;i<array.length();i++){
                kuaijie.add(array.getString(i));
            }
            findBean(CouseDetailPageString,kuaijie);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Result order follows kuaijie, not the page. For example, kuaijie ["b","a"] yields b's item
     * before a's. An ID matching several items adds each one, an unmatched ID adds nothing, and a
     * repeated ID adds its items again.
     */
    private ArrayList<CousesKuaijieBean> findBean(String CouseDetailPageString, ArrayList<String> kuaijie){
        CousesKuaijieBean bean;
        // findBean replaces the list on every call, so results from earlier calls are dropped.
        beanArrayList=new ArrayList<CousesKuaijieBean>();
        try {
            JSONObject object=new JSONObject(CouseDetailPageString);
            JSONArray array=object.getJSONArray("array");
            for (int i=0;i<kuaijie.size();i++){
                String wantedId=kuaijie.get(i);
                for (int j=0;j<array.length();j++){
                    JSONObject object1=array.getJSONObject(j);
                    JSONArray array1=object1.getJSONArray("data");
                    for (int k=0;k<array1.length();k++){
                        JSONObject object2=array1.getJSONObject(k);
                        // An item without "courseID" throws here and ends the whole search, and
                        // the matches found so far are kept.
                        String itemId=object2.getString("courseID");
                        if (itemId.equals(wantedId)){
                                bean=new CousesKuaijieBean(object2);
                                beanArrayList.add(bean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beanArrayList;

    }

}
