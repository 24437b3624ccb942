/*
 * Base Module whose start registers core report-engine pieces. These are the XML descriptions for
 * the formula and parameter tags, a calculator provider, and the cache and config providers. It
 * then records TopModule as started in ModuleContext. The remaining Module methods give defaults:
 * stop does nothing, no resources need release, the default value converter is used, and a new
 * tokenizer and writer finder are built per call.
 */
package com.fr.module;

import com.fr.base.BaseObjectTokenizer;
import com.fr.base.ConfigManager;
import com.fr.base.Formula;
import com.fr.base.ModuleContext;
import com.fr.base.MultiFieldParameter;
import com.fr.base.Parameter;
import com.fr.base.ResultFormula;
import com.fr.file.CacheManager;
import com.fr.general.BaseObjectXMLWriterFinder;
import com.fr.general.ManagerFactory;
import com.fr.script.Calculator;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.module.Module;
import com.fr.stable.script.CalculatorProviderContext;
import com.fr.stable.script.ValueConverter;
import com.fr.stable.xml.ObjectTokenizer;
import com.fr.stable.xml.ObjectXMLWriterFinder;

public abstract class TopModule implements Module {

    public TopModule() {
    }

    @Override
    public void start() {
        // Each XML tag name is paired with a prototype object; note that the tag "TFC" maps to
        // ResultFormula.
        StableFactory.registerXMLDescription("Formula", new Formula());
        StableFactory.registerXMLDescription("TFC", new ResultFormula());
        StableFactory.registerXMLDescription("Parameter", new Parameter());
        StableFactory.registerXMLDescription("MultiFieldParameter", new MultiFieldParameter());
        CalculatorProviderContext.registerCalculatorProvider(Calculator.createCalculator());

        ManagerFactory.registerCacheProvider(CacheManager.getInstance());
        ManagerFactory.registerConfigProvider(ConfigManager.getInstance());


        ModuleContext.registerStartedModule(TopModule.class.getName());
    }


    @Override
    public void stop() {
        // donothing by default
    }


    @Override
    public boolean isNeedReleaseResource() {
        // False tells the caller that stop has nothing to release for this module.
        return false;
    }

    @Override
    public ValueConverter valueConverter() {
        return ValueConverter.DEFAULT;
    }

    @Override
    public ObjectTokenizer startXMLReadObjectTokenizer() {
        // A fresh tokenizer is returned on every call, so callers don't share its state.
        return new BaseObjectTokenizer();
    }

    @Override
    public ObjectXMLWriterFinder startObjectXMLWriterFinder() {
        return new BaseObjectXMLWriterFinder();
    }
}
