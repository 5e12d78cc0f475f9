package net.fenbevo.donut.documentmanager.action;

import resources.DrawableIds;
import resources.StringIds;

import intent.IntentExtra;

import net.fenbevo.donut.user.ui.AccountActivity;

import navigation.ActivityLauncher;

/**
 * Drawer action that opens AccountActivity from the current context.
 */
public final class GotoAccount extends AbstractDrawerAction {
    private final int iconRes = DrawableIds.ic_account;

    @Override
    public int getIconRes() {
        return this.iconRes;
    }

    private final int titleRes = StringIds.account;

    @Override
    public int getTitleRes() {
        return this.titleRes;
    }

    @Override
    public void exec() {
        // Passes an empty IntentExtra array, so AccountActivity starts with no extras.
        ActivityLauncher.start(getContext(), AccountActivity.class, new IntentExtra[0]);
    }
}
