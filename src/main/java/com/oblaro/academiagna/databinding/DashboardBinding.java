// View binding for res/layout/dashboard.xml, in the form the Android build generates.
package com.oblaro.academiagna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.oblaro.academiagna.R;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * Holds direct references to the dashboard layout's root and to its five required child views.
 * They are all found once in bind, so callers don't have to look them up again.
 */
public final class DashboardBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding for the included toolbar, built from the include's root view.
   */
  @NonNull
  public final IncludeToolbarBinding includeTB;

  @NonNull
  public final TextView tvCircular;

  @NonNull
  public final TextView tvEvents;

  @NonNull
  public final TextView tvFees;

  @NonNull
  public final TextView tvNotification;

  /**
   * Private, so instances come only from bind, after it has found every view.
   */
  private DashboardBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeToolbarBinding includeTB, @NonNull TextView tvCircular,
      @NonNull TextView tvEvents, @NonNull TextView tvFees, @NonNull TextView tvNotification) {
    this.rootView = rootView;
    this.includeTB = includeTB;
    this.tvCircular = tvCircular;
    this.tvEvents = tvEvents;
    this.tvFees = tvFees;
    this.tvNotification = tvNotification;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root view gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root afterwards. This way the parent still supplies
    // layout params, and bind always gets the layout's root rather than the parent that inflate
    // would otherwise return.
    View root = inflater.inflate(R.layout.dashboard, parent, false);
    // attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so the failure path can name the view that was missing.
    int id;
    // A missing view breaks out of this block to the exception below; only a complete set of views
    // reaches the return.
    missingId: {
      id = R.id.includeTB;
      View includeTB = rootView.findViewById(id);
      if (includeTB == null) {
        break missingId;
      }
      IncludeToolbarBinding binding_includeTB = IncludeToolbarBinding.bind(includeTB);

      id = R.id.tvCircular;
      TextView tvCircular = rootView.findViewById(id);
      if (tvCircular == null) {
        break missingId;
      }

      id = R.id.tvEvents;
      TextView tvEvents = rootView.findViewById(id);
      if (tvEvents == null) {
        break missingId;
      }

      id = R.id.tvFees;
      TextView tvFees = rootView.findViewById(id);
      if (tvFees == null) {
        break missingId;
      }

      id = R.id.tvNotification;
      TextView tvNotification = rootView.findViewById(id);
      if (tvNotification == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new DashboardBinding((LinearLayout) rootView, binding_includeTB, tvCircular,
          tvEvents, tvFees, tvNotification);
    }
    // Turns the numeric id into its resource name, in the form package:id/entry, for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
