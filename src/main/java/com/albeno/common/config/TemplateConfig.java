/*
 * Reads four optional string settings for template resources from a JSON object: the template XML
 * source, the template data source, the APK URL and a feature value. Any key that is absent keeps
 * an empty string.
 */
package com.albeno.common.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title TemplateConfig.java
 * @Description 主要是用来记录模板资源的配置信息
 *
 */
public class TemplateConfig {


    public String templateXmlSrc = ""; //模板xml地址
    public String templateDatSrc = ""; //模板数据地址
    public String apkUrl = ""; //apk地址
    public String feature = "";

    /**
     * obj must be non-null. If any read throws JSONException, the trace is printed and the keys
     * after it keep their empty defaults.
     */
    public TemplateConfig(JSONObject obj){
        try {
            if(obj.has("template_init_xml_src")){
                templateXmlSrc = obj.getString("template_init_xml_src");
            }
            if(obj.has("template_init_dat_src")){
                templateDatSrc = obj.getString("template_init_dat_src");
            }
            if(obj.has("apk_url")){
                apkUrl = obj.getString("apk_url");
            }
            if(obj.has("feature")){
                feature = obj.getString("feature");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
