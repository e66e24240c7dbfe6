/*
 * Builds a holder for the backup-regulations screen's views. inflate creates the view tree from
 * the layout and passes its root to bind, and bind looks up the floating button, the acceptance
 * checkbox, the toolbar and the collapsing toolbar layout by id. When every view is found, bind
 * wraps them and the root in one object. When a view is absent, bind throws instead of returning a
 * holder with null fields, so callers can use every field without a null check.
 */
package pl.aldelin.taxircpservis.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import pl.aldelin.taxircpservis.R;

/**
 * Holds the views of R.layout.activity_backup_regulations that BackupRegulationsActivity uses,
 * plus the CoordinatorLayout root.
 */
public final class ActivityBackupRegulationsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final CheckBox regulationsAccept;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  private ActivityBackupRegulationsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull CheckBox regulationsAccept,
      @NonNull Toolbar toolbar, @NonNull CollapsingToolbarLayout toolbarLayout) {
    this.rootView = rootView;
    this.fab = fab;
    this.regulationsAccept = regulationsAccept;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackupRegulationsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackupRegulationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach false, and the root is added by hand afterwards,
    // so bind gets the layout root in both cases. attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_backup_regulations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBackupRegulationsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup sets id before it searches, so on a break id holds the first missing view. For
    // example, if the checkbox is absent, id is R.id.regulationsAccept. A full success returns
    // from inside the block, so the code after it runs only on a miss.
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.regulationsAccept;
      CheckBox regulationsAccept = ViewBindings.findChildViewById(rootView, id);
      if (regulationsAccept == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CoordinatorLayout; any other root type throws
      // ClassCastException here.
      return new ActivityBackupRegulationsBinding((CoordinatorLayout) rootView, fab,
          regulationsAccept, toolbar, toolbarLayout);
    }
    // Turns the numeric id into its resource name so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
