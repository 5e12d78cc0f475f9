package net.fenbevo.doughnut.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import net.fenbevo.doughnut.App;
import net.fenbevo.doughnut.R;

import org.a.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
        d1 = {"\u0000>\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\b&\u0018\u00002\u00020\u00012\u00020\u00022\u00020\u0003B\u0005\u00a2\u0006\u0002\u0010\u0004J\u0010\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\nH\u0014J\b\u0010\u000b\u001a\u00020\bH\u0016J\b\u0010\f\u001a\u00020\bH\u0016J\b\u0010\r\u001a\u00020\bH\u0016J\u0012\u0010\u000e\u001a\u00020\b2\b\u0010\u000f\u001a\u0004\u0018\u00010\u0010H\u0014J\b\u0010\u0011\u001a\u00020\bH\u0014J\b\u0010\u0012\u001a\u00020\bH\u0014J\u001a\u0010\u0013\u001a\u00020\b2\b\u0010\u0014\u001a\u0004\u0018\u00010\u00152\u0006\u0010\u0016\u001a\u00020\u0017H\u0016J\b\u0010\u0018\u001a\u00020\bH\u0016R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\u0000\u00a8\u0006\u0019"},
        d2 = {"Lnet/fenbevo/doughnut/util/AbstractActivity;", "Landroid/support/v7/app/AppCompatActivity;", "Lnet/fenbevo/doughnut/util/LogUtil;", "Landroid/content/SharedPreferences$OnSharedPreferenceChangeListener;", "()V", "isLanguageChanged", "", "attachBaseContext", "", "base", "Landroid/content/Context;", "initData", "initTitle", "initView", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "onResume", "onSharedPreferenceChanged", "sharedPreferences", "Landroid/content/SharedPreferences;", "key", "", "setContentView", "FenbeVo_gpRelease"}
)
public abstract class AbstractActivity extends AppCompatActivity implements LogUtil, SharedPreferences.OnSharedPreferenceChangeListener {
   private boolean isLanguageChanged;
   private HashMap _$_findViewCache;

   public void setContentView() {
   }

   public void initData() {
   }

   public void initView() {
   }

   public void initTitle() {
   }

   @Override
   public Logger getLogger() {
      return LogUtil.DefaultImpls.getLogger(this);
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Object[] args = new Object[]{this.getClass().getSimpleName()};
      String message = String.format("Activity %s created.", Arrays.copyOf(args, args.length));
      this.getLogger().info(message);
      if (App.Companion.isLollipop()) {
         Window window = this.getWindow();
         Intrinsics.checkExpressionValueIsNotNull(window, "window");
         window.setStatusBarColor(ContextCompat.getColor((Context)this, R.color.primary));
      }

      this.setContentView();

      try {
         this.initData();
         this.initTitle();
         this.initView();
         SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences((Context)this);
         Intrinsics.checkExpressionValueIsNotNull(preferences, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
         preferences.registerOnSharedPreferenceChangeListener((SharedPreferences.OnSharedPreferenceChangeListener)this);
      } catch (Exception e) {
         String msg = e.getMessage();
         if (msg != null) {
            this.getLogger().error(msg);
            Toast toast = Toast.makeText((Context)this, (CharSequence)msg, 0);
            toast.show();
            Intrinsics.checkExpressionValueIsNotNull(toast, "Toast\n        .makeText(\u2026         show()\n        }");
         }
      }

   }

   @Override
   protected void onResume() {
      super.onResume();
      // Restart the activity so a changed language takes effect.
      if (this.isLanguageChanged) {
         this.finish();
         this.startActivity(this.getIntent());
      }

      Object[] args = new Object[]{this.getClass().getSimpleName()};
      String message = String.format("Activity: %s resumed.", Arrays.copyOf(args, args.length));
      this.getLogger().info(message);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences((Context)this);
      Intrinsics.checkExpressionValueIsNotNull(preferences, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
      preferences.unregisterOnSharedPreferenceChangeListener((SharedPreferences.OnSharedPreferenceChangeListener)this);
      Object[] args = new Object[]{this.getClass().getSimpleName()};
      String message = String.format("Activity: %s destroyed.", Arrays.copyOf(args, args.length));
      this.getLogger().info(message);
   }

   @Override
   public void onSharedPreferenceChanged(@Nullable SharedPreferences sharedPreferences, @NotNull String key) {
      Intrinsics.checkParameterIsNotNull(key, "key");
      if (Intrinsics.areEqual(key, "Language")) {
         this.isLanguageChanged = true;
      }

   }

   @Override
   protected void attachBaseContext(@NotNull Context base) {
      Intrinsics.checkParameterIsNotNull(base, "base");
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(base);
      Intrinsics.checkExpressionValueIsNotNull(preferences, "PreferenceManager.getDef\u2026ltSharedPreferences(this)");
      String language = preferences.getString("Language", (String)null);
      if (language != null) {
         Configuration conf = base.getResources().getConfiguration();
         Intrinsics.checkExpressionValueIsNotNull(conf, "resources.configuration");
         conf.setLocale(Locale.forLanguageTag(language));
         Context localized = base.createConfigurationContext(conf);
         Intrinsics.checkExpressionValueIsNotNull(localized, "base.createConfigurationContext(conf)");
         base = localized;
      }

      super.attachBaseContext(base);
   }

   public void _$_clearFindViewByIdCache() {
      if (this._$_findViewCache != null) {
         this._$_findViewCache.clear();
      }

   }

   public View _$_findCachedViewById(int id) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View)this._$_findViewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(id, view);
      }

      return view;
   }
}
