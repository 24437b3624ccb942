/*
 * Plugs the write feature into the module lifecycle. start registers the write actor under
 * WriteActor.TYPE so templates can be executed for writing. service4Register appends the write and
 * Excel submit services to the base ones. stop shuts down the Excel submit manager after the base
 * module has stopped.
 */
package com.fr.write.module;

import com.fr.general.Inter;
import com.fr.module.BaseModule;
import com.fr.stable.ActorFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.fun.Service;
import com.fr.write.WriteActor;
import com.fr.write.web.ExcelSubmitService;
import com.fr.write.web.WriteService;
import com.fr.write.web.excel.ExcelSubmitManager;

/**
 * 填报模块: 登记填报方式(write), 填报的服务(编辑, 加行删行, 校验, 提交, 导入Excel, Excel提交任务)和填报的客户端脚本.
 */
public class WriteModule extends BaseModule {

    public void start() {
        super.start();
        ActorFactory.registerActor(WriteActor.TYPE, new WriteActor());
    }

    public void stop() {
        super.stop();
        ExcelSubmitManager.stop();
    }

    public Service[] service4Register() {
        return (Service[]) ArrayUtils.addAll(super.service4Register(), new Service[]{
                new WriteService(),
                new ExcelSubmitService()
        });
    }

    public String[] getFiles4WebClient() {
        return (String[]) ArrayUtils.addAll(super.getFiles4WebClient(), new String[]{
                "/com/fr/write/web/write.js"
        });
    }

    public String getInterNationalName() {
        return Inter.getLocText("writeModule");
    }
}
