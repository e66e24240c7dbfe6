/*
 * Binds the activity_status layout to typed public fields. inflate builds the view tree, then bind
 * looks up each of forty required child views by id in a fixed order. bind passes them, with the
 * root, to the private constructor. Callers reach every view through the final fields and the root
 * through getRoot. If any id is absent, bind stops at the first one in its order and throws a
 * NullPointerException naming it, so a partly filled binding is never returned.
 */
package pl.aldelin.taxircpservis.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.aldelin.taxircpservis.R;

public final class ActivityStatusBinding implements ViewBinding {
  /**
   * This is the top of the inflated tree, returned by getRoot. bind casts it to LinearLayout, so
   * the layout's root element must be of that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Most fields below come in Button and TextView pairs that share a prefix, such as MinizipButton
   * and MinizipText. Each member of a pair is found by its own id in bind. Nothing in this class
   * links a button to its text beyond the shared name.
   */
  @NonNull
  public final Button MinizipButton;

  @NonNull
  public final TextView MinizipText;

  @NonNull
  public final Button RapidJSONButton;

  @NonNull
  public final TextView RapidJSONText;

  /**
   * buttonClose and buttonInfo have no TextView partner. buttonInfo is typed ImageButton, so the
   * view under its id must be an ImageButton or bind fails with a cast error.
   */
  @NonNull
  public final Button buttonClose;

  @NonNull
  public final ImageButton buttonInfo;

  /**
   * There are two logger buttons and two logger texts. The button ends in QRCode and the text in
   * QrCode, and bind uses those exact spellings as ids.
   */
  @NonNull
  public final Button fileLoggerButton;

  @NonNull
  public final Button fileLoggerButtonQRCode;

  @NonNull
  public final TextView fileLoggerText;

  @NonNull
  public final TextView fileLoggerTextQrCode;

  @NonNull
  public final Button jQueryButton;

  @NonNull
  public final TextView jQueryText;

  @NonNull
  public final Button jsSHAButton;

  @NonNull
  public final TextView jsSHAText;

  @NonNull
  public final Button libiconvButton;

  @NonNull
  public final TextView libiconvText;

  @NonNull
  public final Button libpngButton;

  @NonNull
  public final TextView libpngText;

  @NonNull
  public final Button libssh2Button;

  @NonNull
  public final TextView libssh2Text;

  @NonNull
  public final Button mongooseButton;

  @NonNull
  public final TextView mongooseText;

  @NonNull
  public final Button muslButton;

  @NonNull
  public final TextView muslText;

  @NonNull
  public final Button openSSLButton;

  @NonNull
  public final TextView openSSLText;

  @NonNull
  public final Button qrImageButton;

  @NonNull
  public final TextView qrImageText;

  @NonNull
  public final Button sqlcipherButton;

  @NonNull
  public final TextView sqlcipherText;

  /**
   * This is the only Switch in the binding. Like every other field, it must exist under its id or
   * bind throws.
   */
  @NonNull
  public final Switch switchSendDiagLog;

  /**
   * The next five fields are unpaired TextViews. bind looks them up in this order, right after
   * switchSendDiagLog.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textViewSupportLink;

  @NonNull
  public final TextView textViewSupportLink2;

  @NonNull
  public final TextView textViewVersion;

  @NonNull
  public final Button tinyXmlButton;

  @NonNull
  public final TextView tinyXmlText;

  @NonNull
  public final Button zlibButton;

  @NonNull
  public final TextView zlibText;

  /**
   * Only bind calls this, and only after every lookup succeeded, so each argument is non-null.
   * Many neighbouring parameters share a type, so a swapped argument would still compile but store
   * the wrong view in a field.
   */
  private ActivityStatusBinding(@NonNull LinearLayout rootView, @NonNull Button MinizipButton,
      @NonNull TextView MinizipText, @NonNull Button RapidJSONButton,
      @NonNull TextView RapidJSONText, @NonNull Button buttonClose, @NonNull ImageButton buttonInfo,
      @NonNull Button fileLoggerButton, @NonNull Button fileLoggerButtonQRCode,
      @NonNull TextView fileLoggerText, @NonNull TextView fileLoggerTextQrCode,
      @NonNull Button jQueryButton, @NonNull TextView jQueryText, @NonNull Button jsSHAButton,
      @NonNull TextView jsSHAText, @NonNull Button libiconvButton, @NonNull TextView libiconvText,
      @NonNull Button libpngButton, @NonNull TextView libpngText, @NonNull Button libssh2Button,
      @NonNull TextView libssh2Text, @NonNull Button mongooseButton, @NonNull TextView mongooseText,
      @NonNull Button muslButton, @NonNull TextView muslText, @NonNull Button openSSLButton,
      @NonNull TextView openSSLText, @NonNull Button qrImageButton, @NonNull TextView qrImageText,
      @NonNull Button sqlcipherButton, @NonNull TextView sqlcipherText,
      @NonNull Switch switchSendDiagLog, @NonNull TextView textView,
      @NonNull TextView textView16, @NonNull TextView textViewSupportLink,
      @NonNull TextView textViewSupportLink2, @NonNull TextView textViewVersion,
      @NonNull Button tinyXmlButton, @NonNull TextView tinyXmlText, @NonNull Button zlibButton,
      @NonNull TextView zlibText) {
    this.rootView = rootView;
    this.MinizipButton = MinizipButton;
    this.MinizipText = MinizipText;
    this.RapidJSONButton = RapidJSONButton;
    this.RapidJSONText = RapidJSONText;
    this.buttonClose = buttonClose;
    this.buttonInfo = buttonInfo;
    this.fileLoggerButton = fileLoggerButton;
    this.fileLoggerButtonQRCode = fileLoggerButtonQRCode;
    this.fileLoggerText = fileLoggerText;
    this.fileLoggerTextQrCode = fileLoggerTextQrCode;
    this.jQueryButton = jQueryButton;
    this.jQueryText = jQueryText;
    this.jsSHAButton = jsSHAButton;
    this.jsSHAText = jsSHAText;
    this.libiconvButton = libiconvButton;
    this.libiconvText = libiconvText;
    this.libpngButton = libpngButton;
    this.libpngText = libpngText;
    this.libssh2Button = libssh2Button;
    this.libssh2Text = libssh2Text;
    this.mongooseButton = mongooseButton;
    this.mongooseText = mongooseText;
    this.muslButton = muslButton;
    this.muslText = muslText;
    this.openSSLButton = openSSLButton;
    this.openSSLText = openSSLText;
    this.qrImageButton = qrImageButton;
    this.qrImageText = qrImageText;
    this.sqlcipherButton = sqlcipherButton;
    this.sqlcipherText = sqlcipherText;
    this.switchSendDiagLog = switchSendDiagLog;
    this.textView = textView;
    this.textView16 = textView16;
    this.textViewSupportLink = textViewSupportLink;
    this.textViewSupportLink2 = textViewSupportLink2;
    this.textViewVersion = textViewVersion;
    this.tinyXmlButton = tinyXmlButton;
    this.tinyXmlText = tinyXmlText;
    this.zlibButton = zlibButton;
    this.zlibText = zlibText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This returns the same LinearLayout that bind received. It is never rebuilt or replaced after
    // construction.
    return rootView;
  }

  @NonNull
  public static ActivityStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach. The root then gets no layout params from a parent, and the
    // caller must place it in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater with attach false so it can supply layout params without
    // adding the view. Adding is done on the next line instead, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach. So if a view is missing, the exception is thrown while the root
    // is already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityStatusBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so a null result breaks out of this labeled block with
    // that id still held. A full success leaves the block only through the return below. For
    // example, if MinizipText is absent, id holds R.id.MinizipText when the break fires, and the
    // message names that entry.
    missingId: {
      // Lookups run in declaration order. A layout missing several views reports only the earliest
      // one in this sequence.
      id = R.id.MinizipButton;
      // The lookup's result type comes from the variable it is assigned to. A view of another
      // class under this id fails with ClassCastException on this line, not with the missing-view
      // error.
      Button MinizipButton = ViewBindings.findChildViewById(rootView, id);
      if (MinizipButton == null) {
        break missingId;
      }

      id = R.id.MinizipText;
      TextView MinizipText = ViewBindings.findChildViewById(rootView, id);
      if (MinizipText == null) {
        break missingId;
      }

      id = R.id.RapidJSONButton;
      Button RapidJSONButton = ViewBindings.findChildViewById(rootView, id);
      if (RapidJSONButton == null) {
        break missingId;
      }

      id = R.id.RapidJSONText;
      TextView RapidJSONText = ViewBindings.findChildViewById(rootView, id);
      if (RapidJSONText == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      // Here the expected type is ImageButton rather than Button. A plain Button under this id
      // would fail the cast.
      id = R.id.buttonInfo;
      ImageButton buttonInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonInfo == null) {
        break missingId;
      }

      id = R.id.fileLoggerButton;
      Button fileLoggerButton = ViewBindings.findChildViewById(rootView, id);
      if (fileLoggerButton == null) {
        break missingId;
      }

      // The id is spelled QRCode here and QrCode for the matching text below. Renaming either id
      // in the layout needs the same change in bind.
      id = R.id.fileLoggerButtonQRCode;
      Button fileLoggerButtonQRCode = ViewBindings.findChildViewById(rootView, id);
      if (fileLoggerButtonQRCode == null) {
        break missingId;
      }

      id = R.id.fileLoggerText;
      TextView fileLoggerText = ViewBindings.findChildViewById(rootView, id);
      if (fileLoggerText == null) {
        break missingId;
      }

      id = R.id.fileLoggerTextQrCode;
      TextView fileLoggerTextQrCode = ViewBindings.findChildViewById(rootView, id);
      if (fileLoggerTextQrCode == null) {
        break missingId;
      }

      id = R.id.jQueryButton;
      Button jQueryButton = ViewBindings.findChildViewById(rootView, id);
      if (jQueryButton == null) {
        break missingId;
      }

      id = R.id.jQueryText;
      TextView jQueryText = ViewBindings.findChildViewById(rootView, id);
      if (jQueryText == null) {
        break missingId;
      }

      id = R.id.jsSHAButton;
      Button jsSHAButton = ViewBindings.findChildViewById(rootView, id);
      if (jsSHAButton == null) {
        break missingId;
      }

      id = R.id.jsSHAText;
      TextView jsSHAText = ViewBindings.findChildViewById(rootView, id);
      if (jsSHAText == null) {
        break missingId;
      }

      id = R.id.libiconvButton;
      Button libiconvButton = ViewBindings.findChildViewById(rootView, id);
      if (libiconvButton == null) {
        break missingId;
      }

      id = R.id.libiconvText;
      TextView libiconvText = ViewBindings.findChildViewById(rootView, id);
      if (libiconvText == null) {
        break missingId;
      }

      id = R.id.libpngButton;
      Button libpngButton = ViewBindings.findChildViewById(rootView, id);
      if (libpngButton == null) {
        break missingId;
      }

      id = R.id.libpngText;
      TextView libpngText = ViewBindings.findChildViewById(rootView, id);
      if (libpngText == null) {
        break missingId;
      }

      id = R.id.libssh2Button;
      Button libssh2Button = ViewBindings.findChildViewById(rootView, id);
      if (libssh2Button == null) {
        break missingId;
      }

      id = R.id.libssh2Text;
      TextView libssh2Text = ViewBindings.findChildViewById(rootView, id);
      if (libssh2Text == null) {
        break missingId;
      }

      id = R.id.mongooseButton;
      Button mongooseButton = ViewBindings.findChildViewById(rootView, id);
      if (mongooseButton == null) {
        break missingId;
      }

      id = R.id.mongooseText;
      TextView mongooseText = ViewBindings.findChildViewById(rootView, id);
      if (mongooseText == null) {
        break missingId;
      }

      id = R.id.muslButton;
      Button muslButton = ViewBindings.findChildViewById(rootView, id);
      if (muslButton == null) {
        break missingId;
      }

      id = R.id.muslText;
      TextView muslText = ViewBindings.findChildViewById(rootView, id);
      if (muslText == null) {
        break missingId;
      }

      // The pair lookups keep the pattern: the button's id first, then its text's id. A missing
      // button is reported before its text is checked.
      id = R.id.openSSLButton;
      Button openSSLButton = ViewBindings.findChildViewById(rootView, id);
      if (openSSLButton == null) {
        break missingId;
      }

      id = R.id.openSSLText;
      TextView openSSLText = ViewBindings.findChildViewById(rootView, id);
      if (openSSLText == null) {
        break missingId;
      }

      id = R.id.qrImageButton;
      Button qrImageButton = ViewBindings.findChildViewById(rootView, id);
      if (qrImageButton == null) {
        break missingId;
      }

      id = R.id.qrImageText;
      TextView qrImageText = ViewBindings.findChildViewById(rootView, id);
      if (qrImageText == null) {
        break missingId;
      }

      id = R.id.sqlcipherButton;
      Button sqlcipherButton = ViewBindings.findChildViewById(rootView, id);
      if (sqlcipherButton == null) {
        break missingId;
      }

      id = R.id.sqlcipherText;
      TextView sqlcipherText = ViewBindings.findChildViewById(rootView, id);
      if (sqlcipherText == null) {
        break missingId;
      }

      // The view under this id must be a Switch. Any other widget type fails the cast rather than
      // reporting a missing view.
      id = R.id.switchSendDiagLog;
      Switch switchSendDiagLog = ViewBindings.findChildViewById(rootView, id);
      if (switchSendDiagLog == null) {
        break missingId;
      }

      // These lookups cover the five unpaired TextViews in field order. A missing textView is
      // reported even if a later TextView is also absent.
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.textViewSupportLink;
      TextView textViewSupportLink = ViewBindings.findChildViewById(rootView, id);
      if (textViewSupportLink == null) {
        break missingId;
      }

      id = R.id.textViewSupportLink2;
      TextView textViewSupportLink2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewSupportLink2 == null) {
        break missingId;
      }

      id = R.id.textViewVersion;
      TextView textViewVersion = ViewBindings.findChildViewById(rootView, id);
      if (textViewVersion == null) {
        break missingId;
      }

      id = R.id.tinyXmlButton;
      Button tinyXmlButton = ViewBindings.findChildViewById(rootView, id);
      if (tinyXmlButton == null) {
        break missingId;
      }

      id = R.id.tinyXmlText;
      TextView tinyXmlText = ViewBindings.findChildViewById(rootView, id);
      if (tinyXmlText == null) {
        break missingId;
      }

      id = R.id.zlibButton;
      Button zlibButton = ViewBindings.findChildViewById(rootView, id);
      if (zlibButton == null) {
        break missingId;
      }

      // This is the fortieth and last lookup. Passing it means every required view was found.
      id = R.id.zlibText;
      TextView zlibText = ViewBindings.findChildViewById(rootView, id);
      if (zlibText == null) {
        break missingId;
      }

      // This line is reached only when all forty lookups returned a view. The cast assumes the
      // layout root is a LinearLayout and throws ClassCastException otherwise.
      return new ActivityStatusBinding((LinearLayout) rootView, MinizipButton, MinizipText,
          RapidJSONButton, RapidJSONText, buttonClose, buttonInfo, fileLoggerButton,
          fileLoggerButtonQRCode, fileLoggerText, fileLoggerTextQrCode, jQueryButton, jQueryText,
          jsSHAButton, jsSHAText, libiconvButton, libiconvText, libpngButton, libpngText,
          libssh2Button, libssh2Text, mongooseButton, mongooseText, muslButton, muslText,
          openSSLButton, openSSLText, qrImageButton, qrImageText, sqlcipherButton, sqlcipherText,
          switchSendDiagLog, textView, textView16, textViewSupportLink, textViewSupportLink2,
          textViewVersion, tinyXmlButton, tinyXmlText, zlibButton, zlibText);
    }
    // Turns the numeric id into its full resource name for the message. getResourceName throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException. Its message is the fixed
    // prefix joined to the resource name of the failed id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
