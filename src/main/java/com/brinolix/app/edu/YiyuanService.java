/*
 * Service that runs only YYService's own onCreate; YApplication gives this class to the push
 * config as its activity class.
 */
package com.brinolix.app.edu;

import com.app.service.YYService;

public class YiyuanService extends YYService{

    @Override
    public void onCreate()
    {
        super.onCreate();


    }
}
