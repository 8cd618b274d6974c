/*
 * Reads the public static int fields of a generated R inner class by reflection into a
 * name-to-value map. checkResExsit builds a fresh map through dumpAllResourceIDs on every call and
 * scans its values for a match.
 */
package com.androidquery.util;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Set;

/**
 * 获取R文件中所有字段的值
 */
public class ResUtility {

    /**
     *
     * @param classType     可以传入 R.drawable.class
     * @return
     */
    public static HashMap<String,Integer> dumpAllResourceIDs(Class<?> classType) {
        if(classType==null){
            throw new NullPointerException("classType must be not null");
        }
        HashMap<String,Integer> resArray=null;
        String name= classType.getCanonicalName().trim();
        // Only names ending in .R.string, .R.drawable, .R.layout, .R.style or .R.id pass;
        // R.color.class, for example, throws here.
        if(!name.endsWith(".R.string")&&!name.endsWith(".R.drawable")&&!name.endsWith(".R.layout")
                &&!name.endsWith(".R.style")&&!name.endsWith(".R.id")){
            throw new IllegalArgumentException("class type error,for (eg:R.layout.class,R.drawable.class,R.string.class,R.style.class,R.id.class)");
        }
        Field[] fIDs=classType.getFields();
        AQUtility.debug(classType.getSimpleName());
        // With no public fields the method returns null rather than an empty map.
        if(fIDs!=null&&fIDs.length>0) {
            int nID = 0;
            resArray = new HashMap<>();
            // An exception on any field ends the loop, and the map is returned with only the
            // entries read before it.
            try {
                for(int i = 0; i < fIDs.length; ++i) {
                    Field fld = fIDs[i];
                    nID = fld.getInt((Object)null);
                    resArray.put(fld.getName(), Integer.valueOf(nID));
                    AQUtility.debug(classType.getSimpleName() +i+ ":"+fld.getName() + "=" + nID);
                }
            } catch (Exception e) {
                AQUtility.debug(e);
            }
        }
        return resArray;
    }

    /**
     * 检查此类型下面资源文件是否存在
     * @param classType
     * @param resValue
     * @return
     */
    public static boolean checkResExsit(Class<?> classType,int resValue){
        HashMap<String,Integer> resArray = dumpAllResourceIDs(classType);
        if(resArray!=null&&resArray.keySet().size()>0){
            Set<String> keys=resArray.keySet();
            for(String k :  keys){
                // The Integer from the map is unboxed, so values are compared by number.
                if(resArray.get(k)==resValue){
                    return true;
                }
            }
        }
        return false;
    }
}
