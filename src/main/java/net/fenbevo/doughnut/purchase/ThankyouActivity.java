package net.fenbevo.doughnut.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

import app.base.BaseActivity;
import app.common.Loggable;
import net.fenbevo.donut.R;
import net.fenbevo.doughnut.data.DUser;

@Metadata(d1 = "\0\u001f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0002*\u0001\u0005\u0018\u00002\u00020\u00012\u00020\u0002B\u0005\u00a2\u0006\u0002\u0010\u0003J\b\u0010\u0007\u001a\u00020\bH\u0014J\b\u0010\t\u001a\u00020\bH\u0016R\u0010\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0004\n\u0002\u0010\u0006\u00a8\u0006\n", d2 = {
        "Lnet/fenbevo/doughnut/purchase/ThankyouActivity;",
        "Lnet/fenbevo/doughnut/util/AbstractActivity;",
        "Lnet/fenbevo/doughnut/util/LogUtil;",
        "()V",
        "intentReceiver",
        "net/fenbevo/doughnut/purchase/ThankyouActivity$intentReceiver$1",
        "Lnet/fenbevo/doughnut/purchase/ThankyouActivity$intentReceiver$1;",
        "onDestroy",
        "", "setContentView", "FenbeVo_gpRelease"})
public final class ThankyouActivity extends BaseActivity implements Loggable {
  private HashMap viewCache;
  // Refreshes the date label once user or license info has been updated.
  private final BroadcastReceiver intentReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      long timestamp = DUser.Companion.current().getExpireTime();
      if (timestamp > 0L) {
        Date date = new Date(timestamp);
        TextView dayLabel = (TextView) ThankyouActivity.this._$_findCachedViewById(R.id.label_sespend_day);
        Intrinsics.checkNotNullExpressionValue(dayLabel, "label_sespend_day");
        dayLabel.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(date));
      }
    }
  };

  public ThankyouActivity() {
  }

  public void _$_clearFindViewByIdCache() {
    if (viewCache != null) {
      viewCache.clear();
    }
  }

  public View _$_findCachedViewById(int id) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    View cachedView = (View) viewCache.get(Integer.valueOf(id));
    View view = cachedView;
    if (cachedView == null) {
      view = findViewById(id);
      viewCache.put(Integer.valueOf(id), view);
    }
    return view;
  }

  @Override
  protected void onDestroy() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(intentReceiver);
    super.onDestroy();
  }

  @Override
  public void initViews() {
    setContentView(R.layout.activity_thankyou);
    setSupportActionBar((Toolbar) _$_findCachedViewById(R.id.toolbar));
    ((Toolbar) _$_findCachedViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        finish();
      }
    });
    long timestamp = DUser.Companion.current().getExpireTime();
    DateFormat dateFormat;
    Date date;
    TextView dayLabel;
    if (timestamp > 0L) {
      dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
      date = new Date(timestamp);
      dayLabel = (TextView) _$_findCachedViewById(R.id.label_sespend_day);
      Intrinsics.checkNotNullExpressionValue(dayLabel, "label_sespend_day");
      dayLabel.setText(dateFormat.format(date));
    } else {
      DUser.Companion.current().refresh(this);
    }
    LocalBroadcastManager.getInstance(this).registerReceiver(intentReceiver, new IntentFilter("Intent.UserInfoUpdate"));
    LocalBroadcastManager.getInstance(this).registerReceiver(intentReceiver, new IntentFilter("Intent.LicenseInfoUpdate"));
  }
}
