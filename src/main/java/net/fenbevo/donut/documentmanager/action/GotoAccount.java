package net.fenbevo.donut.documentmanager.action;

import res.DrawableRes;
import res.Strings;

import kotlin.Pair;

import net.fenbevo.donut.settings.SettingsActivity;
import net.fenbevo.donut.user.ui.SignInActivity;

import app.common.IntentUtil;
import app.service.AppEnvironment;

/**
 * Drawer action that opens the account from the current context: the settings screen (name,
 * subscription, sign-out) for a signed-in user, SignInActivity for a signed-out one.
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
        // Passes an empty extras array, so the screen starts with no extras.
        Class<?> account = AppEnvironment.INSTANCE.hasUser() ? SettingsActivity.class : SignInActivity.class;
        IntentUtil.startActivityWith(getContext(), account, new Pair[0]);
    }
}
