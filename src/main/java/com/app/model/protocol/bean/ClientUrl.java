package com.app.model.protocol.bean;

import java.util.HashMap;
import java.util.Map;

public class ClientUrl {
    private String app;//app:// 协议
    private String appUrl;
    private String module = "";
    private String moduleDetail = "";
    private Map<String, String> params;
    private String paramStr = "";

    public ClientUrl(String client_url) {
        params = new HashMap<>();
        String[] arr = client_url.split("\\?");
        paramInit(arr);

        appUrl = arr[0];
        String[] br = appUrl.split("://");
        app = br[0];
        br = br[1].split("/");
        module = br[0];
        if (br.length > 1) {
            moduleDetail = br[1];
        }
    }

    /**
     * Runs only when a '?' was present. A pair without '=' maps to "". A repeated key keeps its
     * last value because put overwrites.
     */
    private void paramInit(String[] arr) {
        if (arr.length > 1) {
            paramStr = arr[1];
            String[] param = arr[1].split("&");
            for (String ret : param) {
                String[] br = ret.split("=");
                params.put(br[0], br.length > 1 ? br[1] : "");
            }
        }
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModuleDetail() {
        return moduleDetail;
    }

    public void setModuleDetail(String moduleDetail) {
        this.moduleDetail = moduleDetail;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getParamStr() {
        return paramStr;
    }

    public void setParamStr(String paramStr) {
        this.paramStr = paramStr;
    }
}
