/*
 * Abstract processor whose static getInstance returns what LoginProcessor.getInstance gives, typed
 * as OwnerProcessor. getOwnerInfo is a final pass-through to getUser, which each subclass must
 * supply.
 */
package cn.raltero.courtyard.module.my.owner.processor;

import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;

import java.util.concurrent.Executor;

/**
 * 业主（登录用户）处理器，即 LoginProcessor
 */
public abstract class OwnerProcessor extends BaseProcessor {

    protected OwnerProcessor(Executor executor) {
        super(executor);
    }

    public static OwnerProcessor getInstance() {
        return LoginProcessor.getInstance();
    }

    public abstract ArticleItem getUser();

    /**
     * 当前登录用户
     */
    public final ArticleItem getOwnerInfo() {
        return getUser();
    }
}
