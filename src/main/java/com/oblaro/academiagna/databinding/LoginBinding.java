// View binding for res/layout/login.xml, in the form the Android build generates.
package com.oblaro.academiagna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.oblaro.academiagna.R;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * Holds the login layout's root, the sign-in button and the two text fields; bind checks that each
 * of them is present.
 */
public final class LoginBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSignIn;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  /**
   * Private, so instances come only from bind once all three views are found.
   */
  private LoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnSignIn,
      @NonNull EditText etPassword, @NonNull EditText etUsername) {
    this.rootView = rootView;
    this.btnSignIn = btnSignIn;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root view gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so bind gets the layout's root and not the parent; when
    // asked, the root is added to the parent by hand.
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Keeps the id of the view being looked up, so the exception can name the missing one.
    int id;
    // The first missing view breaks out of this block and falls through to the throw below.
    missingId: {
      id = R.id.btnSignIn;
      Button btnSignIn = rootView.findViewById(id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = rootView.findViewById(id);
      if (etUsername == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout, otherwise the cast fails.
      return new LoginBinding((LinearLayout) rootView, btnSignIn, etPassword, etUsername);
    }
    // getResourceName gives the readable id, such as package:id/etUsername, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
