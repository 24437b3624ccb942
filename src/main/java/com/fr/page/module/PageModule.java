/*
 * Registers the page classes in StableFactory under string names so other modules can create them
 * by name, and registers a PageActor under "page" with ActorFactory. start runs the base start,
 * then init, then the actor registration. init alone does only the name registration, so callers
 * that skip start get no actor.
 */
package com.fr.page.module;

import com.fr.general.Inter;
import com.fr.module.BaseModule;
import com.fr.page.ArrayPageSet;
import com.fr.page.ClippedECPage;
import com.fr.page.PDF2Painter;
import com.fr.page.PagePainter;
import com.fr.page.PageXmlOperator;
import com.fr.page.PaperSetting;
import com.fr.page.PageActor;
import com.fr.page.SheetPage;
import com.fr.page.SinglePagePrintable;
import com.fr.page.SingleReportCache;
import com.fr.page.generator.PaginateReportPageGenerator;
import com.fr.page.generator.PolyReportPageGenerator;
import com.fr.page.generator.SheetPageGenerator;
import com.fr.stable.ActorFactory;
import com.fr.stable.bridge.StableFactory;

/**
 * 分页模块: 登记分页, 绘制与打印用到的类, 其他模块按名字创建它们
 */
public class PageModule extends BaseModule {

    public void start() {
        super.start();
        init();
        // The actor is registered only here, after init, not inside init.
        ActorFactory.registerActor(PageActor.TYPE, new PageActor());
    }

    /**
     * 打印applet不启动整个模块, 只调用这里
     */
    public void init() {
        StableFactory.registerObDescription("PaperSetting", PaperSetting.class);
        StableFactory.registerObDescription("ArrayPageSet", ArrayPageSet.class);
        StableFactory.registerObDescription("SheetPage", SheetPage.class);
        StableFactory.registerObDescription("ClippedECPage", ClippedECPage.class);
        StableFactory.registerObDescription("SheetPageGenerator", SheetPageGenerator.class);
        StableFactory.registerObDescription("PaginateReportPageGenerator", PaginateReportPageGenerator.class);
        StableFactory.registerObDescription("PolyReportPageGenerator", PolyReportPageGenerator.class);
        StableFactory.registerObDescription("PagePainter", PagePainter.class);
        // PDF2Painter is registered under the name "PDFExporter", so lookups must use that name
        // and not the class name.
        StableFactory.registerObDescription("PDFExporter", PDF2Painter.class);
        StableFactory.registerObDescription("PageXmlOperator", PageXmlOperator.class);
        StableFactory.registerObDescription("SinglePagePrintable", SinglePagePrintable.class);
        StableFactory.registerObDescription("SingleReportCache", SingleReportCache.class);
    }

    public String getInterNationalName() {
        // The display name is looked up in locale resources by the key "pageModule".
        return Inter.getLocText("pageModule");
    }
}
