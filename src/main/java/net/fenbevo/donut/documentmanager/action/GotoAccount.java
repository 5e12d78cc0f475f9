package net.fenbevo.donut.documentmanager.action;

import res.DrawableRes;
import res.Strings;

import kotlin.Pair;

import net.fenbevo.donut.user.ui.SignInActivity;

import app.common.IntentUtil;

/**
 * Drawer action that opens SignInActivity from the current context.
 */
public final class GotoAccount extends AbstractDrawerAction {
    private final int iconRes = DrawableRes.ic_account;

    public int getIconRes() {
        return this.iconRes;
    }

    private final int titleRes = Strings.account;

    public int getTitleRes() {
        return this.titleRes;
    }

    @Override
    public void exec() {
        // Passes an empty extras array, so SignInActivity starts with no extras.
        IntentUtil.startActivityWith(getContext(), SignInActivity.class, new Pair[0]);
    }
}
