/*
 * Connects a SettingsActivity to its layout. bind looks up each required view by id, stores it in
 * the matching field, and wires the upload, change-password and logout buttons to the activity's
 * handler methods. unbind clears the stored view fields again.
 */
package com.alnotix.yczs.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alnotix.yczs.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, quoting the field or method name given here, when the id is absent
    // from the layout. castView then casts the view to the field's declared type.
    view = finder.<View>findRequiredView(source, R.id.settings_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.settings_progress, "field 'progressBar'");
    view = finder.<View>findRequiredView(source, R.id.image_group, "field 'imageGroup'");
    // imageGroup and companyNameGroup are plain View fields, so they are stored without a cast.
    target.imageGroup = view;
    view = finder.<View>findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.<View>findRequiredView(source, R.id.company_name_group, "field 'companyNameGroup'");
    target.companyNameGroup = view;
    view = finder.<View>findRequiredView(source, R.id.user_name, "field 'userNameView'");
    target.userNameView = finder.castView(view, R.id.user_name, "field 'userNameView'");
    view = finder.<View>findRequiredView(source, R.id.phone_number, "field 'phoneNumberView'");
    target.phoneNumberView = finder.castView(view, R.id.phone_number, "field 'phoneNumberView'");
    view = finder.<View>findRequiredView(source, R.id.company_name, "field 'companyNameView'");
    target.companyNameView = finder.castView(view, R.id.company_name, "field 'companyNameView'");
    // Only the view's listener is kept for each of the three buttons; no field holds the buttons
    // themselves.
    view = finder.<View>findRequiredView(source, R.id.upload, "method 'onUpload'");
    // The debouncing listener turns a fast double tap into one call, so only one image picker is
    // opened.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpload();
      }
    });
  view = finder.<View>findRequiredView(source, R.id.change_password, "method 'onChangePassword'");
    // The change-password button gets the same debouncing, so a double tap shows one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePassword();
      }
    });
  view = finder.<View>findRequiredView(source, R.id.logout, "method 'onLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogout();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the seven fields are cleared; the click listeners set in bind stay on their views.
    target.progressBar = null;
    target.imageGroup = null;
    target.imageView = null;
    target.companyNameGroup = null;
    target.userNameView = null;
    target.phoneNumberView = null;
    target.companyNameView = null;
  }
}
