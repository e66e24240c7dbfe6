/*
 * Binds the views of the activity_main layout into one object of typed, non-null references, so
 * callers reach them without doing their own lookups. An instance comes from one of two paths:
 * inflate builds the view tree from R.layout.activity_main and hands its root to bind, or bind is
 * given a tree that was inflated elsewhere. bind looks up every required child by resource ID in a
 * fixed order. If an ID is missing it throws a NullPointerException naming the first one it could
 * not find; otherwise it calls the private constructor, which stores each reference once. The
 * object holds no other state and does no work after construction.
 */
package pl.aldelin.taxircpservis.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.aldelin.taxircpservis.R;

/**
 * Implements ViewBinding, whose one contract method is getRoot; every other member is a field that
 * the constructor fills. Instances never change, because all fields are final and are set in the
 * only constructor. That constructor is private, so bind is the sole place a binding is created.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot. bind casts the view it
   * receives to ConstraintLayout, so a layout whose root is another class fails at that cast
   * rather than here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field from here down is a descendant of the root, found by the matching R.id
   * lookup in bind. None is null in a built object, since bind returns nothing until every lookup
   * has succeeded.
   */
  @NonNull
  public final TextView batteryPowerState;

  @NonNull
  public final TextView batteryVoltage;

  @NonNull
  public final Button buttonBackup;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonGetTasks;

  /**
   * Typed ImageButton, unlike the other buttons, which are Button; the lookup in bind expects
   * exactly this class for the buttonInfo ID.
   */
  @NonNull
  public final ImageButton buttonInfo;

  @NonNull
  public final Button buttonLogSend;

  @NonNull
  public final ImageView imageViewShortCodeQR;

  /**
   * The four TableLayout fields are containers; binding them gives access to the group as a whole,
   * for example toggling visibility, while their listed children are bound as separate fields.
   */
  @NonNull
  public final TableLayout layoutCashState;

  @NonNull
  public final TableLayout layoutPowerState;

  @NonNull
  public final TableLayout layoutTaxiRegistration;

  @NonNull
  public final TableLayout layoutTaxiState;

  @NonNull
  public final TextView mainAccuVoltage;

  @NonNull
  public final TextView mainPrinterVoltage;

  @NonNull
  public final TextView powerState;

  @NonNull
  public final ProgressBar progressTaskTime;

  /**
   * A TableRow rather than a text view; changing its visibility affects every child inside the row
   * at once.
   */
  @NonNull
  public final TableRow rowIMSI;

  @NonNull
  public final TableRow sdf1backup;

  /**
   * Bound as android.widget.Switch, so the lookup for switchSendDiagLog fails with a
   * ClassCastException if the layout places another widget class under that ID.
   */
  @NonNull
  public final Switch switchSendDiagLog;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView100;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textViewAcceptFiscalClose;

  @NonNull
  public final TextView textViewAcceptFiscalClose2;

  @NonNull
  public final TextView textViewAcceptFiscalClose3;

  @NonNull
  public final TextView textViewAcceptFiscalClose5;

  @NonNull
  public final TextView textViewAcceptFiscalClose6;

  @NonNull
  public final TextView textViewAcceptFiscalClose7;

  @NonNull
  public final TextView textViewDeviceType;

  @NonNull
  public final TextView textViewDeviceTypeMsg;

  @NonNull
  public final TextView textViewFCMsg;

  @NonNull
  public final TextView textViewIMSI;

  @NonNull
  public final TextView textViewIMSINumber;

  /**
   * Typed Button despite the name, matching what bind assigns. Button extends TextView, so code
   * that treats it as a text view still compiles.
   */
  @NonNull
  public final Button textViewInitRegisterEcr;

  @NonNull
  public final TextView textViewIsFiscal;

  @NonNull
  public final TextView textViewIsInstalled;

  @NonNull
  public final TextView textViewIsInstalledLabel;

  @NonNull
  public final TextView textViewLastAskForRCP;

  @NonNull
  public final TextView textViewLastAskForRCP2;

  @NonNull
  public final TextView textViewLastAskServerForRCP;

  @NonNull
  public final TextView textViewLastGetRCP;

  @NonNull
  public final TextView textViewLastRep;

  @NonNull
  public final TextView textViewLoginCashier;

  @NonNull
  public final TextView textViewLoginCashierMsg;

  @NonNull
  public final TextView textViewMBCLabel;

  @NonNull
  public final TextView textViewMBCVersion;

  @NonNull
  public final TextView textViewNativeLabel;

  @NonNull
  public final TextView textViewNativeVersion;

  @NonNull
  public final TextView textViewPTU;

  @NonNull
  public final TextView textViewPTUValue;

  @NonNull
  public final TextView textViewPrnState;

  @NonNull
  public final TextView textViewRegNr;

  @NonNull
  public final TextView textViewShortCode;

  @NonNull
  public final TextView textViewShortCodeLbl;

  @NonNull
  public final TextView textViewSupportLink;

  @NonNull
  public final TextView textViewSupportLink2;

  @NonNull
  public final TextView textViewUID;

  @NonNull
  public final TextView workState;

  /**
   * Takes the root and then one argument per field, in the order the fields are declared; bind
   * passes them by position. Most parameters are TextView, so two of them swapped in the call
   * would still compile. Adding a view therefore means adding a field, a parameter, an assignment
   * and a lookup, all in matching positions.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView batteryPowerState, @NonNull TextView batteryVoltage,
      @NonNull Button buttonBackup, @NonNull Button buttonClose, @NonNull Button buttonGetTasks,
      @NonNull ImageButton buttonInfo, @NonNull Button buttonLogSend,
      @NonNull ImageView imageViewShortCodeQR, @NonNull TableLayout layoutCashState,
      @NonNull TableLayout layoutPowerState, @NonNull TableLayout layoutTaxiRegistration,
      @NonNull TableLayout layoutTaxiState, @NonNull TextView mainAccuVoltage,
      @NonNull TextView mainPrinterVoltage, @NonNull TextView powerState,
      @NonNull ProgressBar progressTaskTime, @NonNull TableRow rowIMSI,
      @NonNull TableRow sdf1backup, @NonNull Switch switchSendDiagLog, @NonNull TextView textView10,
      @NonNull TextView textView100, @NonNull TextView textView13, @NonNull TextView textView16,
      @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView6,
      @NonNull TextView textViewAcceptFiscalClose, @NonNull TextView textViewAcceptFiscalClose2,
      @NonNull TextView textViewAcceptFiscalClose3, @NonNull TextView textViewAcceptFiscalClose5,
      @NonNull TextView textViewAcceptFiscalClose6, @NonNull TextView textViewAcceptFiscalClose7,
      @NonNull TextView textViewDeviceType, @NonNull TextView textViewDeviceTypeMsg,
      @NonNull TextView textViewFCMsg, @NonNull TextView textViewIMSI,
      @NonNull TextView textViewIMSINumber, @NonNull Button textViewInitRegisterEcr,
      @NonNull TextView textViewIsFiscal, @NonNull TextView textViewIsInstalled,
      @NonNull TextView textViewIsInstalledLabel, @NonNull TextView textViewLastAskForRCP,
      @NonNull TextView textViewLastAskForRCP2, @NonNull TextView textViewLastAskServerForRCP,
      @NonNull TextView textViewLastGetRCP, @NonNull TextView textViewLastRep,
      @NonNull TextView textViewLoginCashier, @NonNull TextView textViewLoginCashierMsg,
      @NonNull TextView textViewMBCLabel, @NonNull TextView textViewMBCVersion,
      @NonNull TextView textViewNativeLabel, @NonNull TextView textViewNativeVersion,
      @NonNull TextView textViewPTU, @NonNull TextView textViewPTUValue,
      @NonNull TextView textViewPrnState, @NonNull TextView textViewRegNr,
      @NonNull TextView textViewShortCode, @NonNull TextView textViewShortCodeLbl,
      @NonNull TextView textViewSupportLink, @NonNull TextView textViewSupportLink2,
      @NonNull TextView textViewUID, @NonNull TextView workState) {
    // The assignments do no checks of their own. The @NonNull annotations are lint hints that are
    // not enforced at runtime; non-nullness holds only because bind checked each view before
    // calling this constructor.
    this.rootView = rootView;
    this.batteryPowerState = batteryPowerState;
    this.batteryVoltage = batteryVoltage;
    this.buttonBackup = buttonBackup;
    this.buttonClose = buttonClose;
    this.buttonGetTasks = buttonGetTasks;
    this.buttonInfo = buttonInfo;
    this.buttonLogSend = buttonLogSend;
    this.imageViewShortCodeQR = imageViewShortCodeQR;
    this.layoutCashState = layoutCashState;
    this.layoutPowerState = layoutPowerState;
    this.layoutTaxiRegistration = layoutTaxiRegistration;
    this.layoutTaxiState = layoutTaxiState;
    this.mainAccuVoltage = mainAccuVoltage;
    this.mainPrinterVoltage = mainPrinterVoltage;
    this.powerState = powerState;
    this.progressTaskTime = progressTaskTime;
    this.rowIMSI = rowIMSI;
    this.sdf1backup = sdf1backup;
    this.switchSendDiagLog = switchSendDiagLog;
    this.textView10 = textView10;
    this.textView100 = textView100;
    this.textView13 = textView13;
    this.textView16 = textView16;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView6 = textView6;
    this.textViewAcceptFiscalClose = textViewAcceptFiscalClose;
    this.textViewAcceptFiscalClose2 = textViewAcceptFiscalClose2;
    this.textViewAcceptFiscalClose3 = textViewAcceptFiscalClose3;
    this.textViewAcceptFiscalClose5 = textViewAcceptFiscalClose5;
    this.textViewAcceptFiscalClose6 = textViewAcceptFiscalClose6;
    this.textViewAcceptFiscalClose7 = textViewAcceptFiscalClose7;
    this.textViewDeviceType = textViewDeviceType;
    this.textViewDeviceTypeMsg = textViewDeviceTypeMsg;
    this.textViewFCMsg = textViewFCMsg;
    this.textViewIMSI = textViewIMSI;
    this.textViewIMSINumber = textViewIMSINumber;
    this.textViewInitRegisterEcr = textViewInitRegisterEcr;
    this.textViewIsFiscal = textViewIsFiscal;
    this.textViewIsInstalled = textViewIsInstalled;
    this.textViewIsInstalledLabel = textViewIsInstalledLabel;
    this.textViewLastAskForRCP = textViewLastAskForRCP;
    this.textViewLastAskForRCP2 = textViewLastAskForRCP2;
    this.textViewLastAskServerForRCP = textViewLastAskServerForRCP;
    this.textViewLastGetRCP = textViewLastGetRCP;
    this.textViewLastRep = textViewLastRep;
    this.textViewLoginCashier = textViewLoginCashier;
    this.textViewLoginCashierMsg = textViewLoginCashierMsg;
    this.textViewMBCLabel = textViewMBCLabel;
    this.textViewMBCVersion = textViewMBCVersion;
    this.textViewNativeLabel = textViewNativeLabel;
    this.textViewNativeVersion = textViewNativeVersion;
    this.textViewPTU = textViewPTU;
    this.textViewPTUValue = textViewPTUValue;
    this.textViewPrnState = textViewPrnState;
    this.textViewRegNr = textViewRegNr;
    this.textViewShortCode = textViewShortCode;
    this.textViewShortCodeLbl = textViewShortCodeLbl;
    this.textViewSupportLink = textViewSupportLink;
    this.textViewSupportLink2 = textViewSupportLink2;
    this.textViewUID = textViewUID;
    this.workState = workState;
  }

  /**
   * The return type narrows ViewBinding's View to ConstraintLayout, so callers get layout-specific
   * methods without a cast; each call returns the same root object.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent, LayoutInflater cannot build
   * LayoutParams for the root, so layout_ attributes on the XML root element take effect only once
   * the view is added to a container.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds in one step. When attachToParent is true, parent must be non-null, because
   * addView is called on it directly. When attachToParent is false, parent may be null; a non-null
   * parent is then used only so the inflater can generate the root's layout params.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, even when attaching, because with true LayoutInflater
    // returns the parent instead of the inflated root, and bind needs the root itself. Attachment
    // is done by hand on the next lines instead.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // The root is attached before bind runs, so if bind then throws for a missing view, the
      // inflated root remains a child of parent.
      parent.addView(root);
    }
    // bind searches only the root's own subtree, so its result is the same whether or not the root
    // was just added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree contains every required ID, whether from inflate or from a tree
   * already in use. It returns a new binding on each call, so two calls on one root give two
   * objects that reference the same view instances.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that it stays in scope after a break and can be turned
    // into a resource name for the error message.
    int id;
    // The labeled block gives one exit for failure: every failed lookup breaks out and skips the
    // constructor, while success returns from inside. Code after the block therefore runs only on
    // failure. The label and the later String local share the name missingId, which Java allows
    // because labels and variables live in separate namespaces.
    missingId: {
      // Each step stores the ID in id before searching, so that after a break id still holds the
      // ID that failed.
      id = R.id.battery_power_state;
      // ViewBindings.findChildViewById searches the children of rootView and their subtrees,
      // skipping rootView itself, and returns null when nothing matches. Its generic result is
      // cast to the declared local type, so a view of the wrong class throws ClassCastException at
      // this assignment instead of breaking out.
      TextView batteryPowerState = ViewBindings.findChildViewById(rootView, id);
      if (batteryPowerState == null) {
        break missingId;
      }

      id = R.id.battery_voltage;
      TextView batteryVoltage = ViewBindings.findChildViewById(rootView, id);
      if (batteryVoltage == null) {
        break missingId;
      }

      id = R.id.buttonBackup;
      Button buttonBackup = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackup == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonGetTasks;
      Button buttonGetTasks = ViewBindings.findChildViewById(rootView, id);
      if (buttonGetTasks == null) {
        break missingId;
      }

      id = R.id.buttonInfo;
      ImageButton buttonInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonInfo == null) {
        break missingId;
      }

      id = R.id.buttonLogSend;
      Button buttonLogSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogSend == null) {
        break missingId;
      }

      id = R.id.imageViewShortCodeQR;
      ImageView imageViewShortCodeQR = ViewBindings.findChildViewById(rootView, id);
      if (imageViewShortCodeQR == null) {
        break missingId;
      }

      id = R.id.layoutCashState;
      TableLayout layoutCashState = ViewBindings.findChildViewById(rootView, id);
      if (layoutCashState == null) {
        break missingId;
      }

      id = R.id.layoutPowerState;
      TableLayout layoutPowerState = ViewBindings.findChildViewById(rootView, id);
      if (layoutPowerState == null) {
        break missingId;
      }

      id = R.id.layoutTaxiRegistration;
      TableLayout layoutTaxiRegistration = ViewBindings.findChildViewById(rootView, id);
      if (layoutTaxiRegistration == null) {
        break missingId;
      }

      id = R.id.layoutTaxiState;
      TableLayout layoutTaxiState = ViewBindings.findChildViewById(rootView, id);
      if (layoutTaxiState == null) {
        break missingId;
      }

      id = R.id.main_accu_voltage;
      TextView mainAccuVoltage = ViewBindings.findChildViewById(rootView, id);
      if (mainAccuVoltage == null) {
        break missingId;
      }

      id = R.id.main_printer_voltage;
      TextView mainPrinterVoltage = ViewBindings.findChildViewById(rootView, id);
      if (mainPrinterVoltage == null) {
        break missingId;
      }

      id = R.id.power_state;
      TextView powerState = ViewBindings.findChildViewById(rootView, id);
      if (powerState == null) {
        break missingId;
      }

      id = R.id.progressTaskTime;
      ProgressBar progressTaskTime = ViewBindings.findChildViewById(rootView, id);
      if (progressTaskTime == null) {
        break missingId;
      }

      id = R.id.rowIMSI;
      TableRow rowIMSI = ViewBindings.findChildViewById(rootView, id);
      if (rowIMSI == null) {
        break missingId;
      }

      id = R.id.sdf1backup;
      TableRow sdf1backup = ViewBindings.findChildViewById(rootView, id);
      if (sdf1backup == null) {
        break missingId;
      }

      id = R.id.switchSendDiagLog;
      Switch switchSendDiagLog = ViewBindings.findChildViewById(rootView, id);
      if (switchSendDiagLog == null) {
        break missingId;
      }

      // If the layout uses one ID in more than one place, only the first match found by the search
      // is bound; the other views with that ID stay unreachable through this binding.
      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView100;
      TextView textView100 = ViewBindings.findChildViewById(rootView, id);
      if (textView100 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textViewAcceptFiscalClose;
      TextView textViewAcceptFiscalClose = ViewBindings.findChildViewById(rootView, id);
      if (textViewAcceptFiscalClose == null) {
        break missingId;
      }

      id = R.id.textViewAcceptFiscalClose2;
      TextView textViewAcceptFiscalClose2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewAcceptFiscalClose2 == null) {
        break missingId;
      }

      id = R.id.textViewAcceptFiscalClose3;
      TextView textViewAcceptFiscalClose3 = ViewBindings.findChildViewById(rootView, id);
      if (textViewAcceptFiscalClose3 == null) {
        break missingId;
      }

      id = R.id.textViewAcceptFiscalClose5;
      TextView textViewAcceptFiscalClose5 = ViewBindings.findChildViewById(rootView, id);
      if (textViewAcceptFiscalClose5 == null) {
        break missingId;
      }

      id = R.id.textViewAcceptFiscalClose6;
      TextView textViewAcceptFiscalClose6 = ViewBindings.findChildViewById(rootView, id);
      if (textViewAcceptFiscalClose6 == null) {
        break missingId;
      }

      id = R.id.textViewAcceptFiscalClose7;
      TextView textViewAcceptFiscalClose7 = ViewBindings.findChildViewById(rootView, id);
      if (textViewAcceptFiscalClose7 == null) {
        break missingId;
      }

      id = R.id.textViewDeviceType;
      TextView textViewDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (textViewDeviceType == null) {
        break missingId;
      }

      id = R.id.textViewDeviceTypeMsg;
      TextView textViewDeviceTypeMsg = ViewBindings.findChildViewById(rootView, id);
      if (textViewDeviceTypeMsg == null) {
        break missingId;
      }

      id = R.id.textViewFCMsg;
      TextView textViewFCMsg = ViewBindings.findChildViewById(rootView, id);
      if (textViewFCMsg == null) {
        break missingId;
      }

      id = R.id.textViewIMSI;
      TextView textViewIMSI = ViewBindings.findChildViewById(rootView, id);
      if (textViewIMSI == null) {
        break missingId;
      }

      id = R.id.textViewIMSINumber;
      TextView textViewIMSINumber = ViewBindings.findChildViewById(rootView, id);
      if (textViewIMSINumber == null) {
        break missingId;
      }

      // This lookup expects a Button, like its field; a plain TextView under this ID would fail
      // the cast even though the name suggests one.
      id = R.id.textViewInitRegisterEcr;
      Button textViewInitRegisterEcr = ViewBindings.findChildViewById(rootView, id);
      if (textViewInitRegisterEcr == null) {
        break missingId;
      }

      id = R.id.textViewIsFiscal;
      TextView textViewIsFiscal = ViewBindings.findChildViewById(rootView, id);
      if (textViewIsFiscal == null) {
        break missingId;
      }

      id = R.id.textViewIsInstalled;
      TextView textViewIsInstalled = ViewBindings.findChildViewById(rootView, id);
      if (textViewIsInstalled == null) {
        break missingId;
      }

      id = R.id.textViewIsInstalledLabel;
      TextView textViewIsInstalledLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewIsInstalledLabel == null) {
        break missingId;
      }

      id = R.id.textViewLastAskForRCP;
      TextView textViewLastAskForRCP = ViewBindings.findChildViewById(rootView, id);
      if (textViewLastAskForRCP == null) {
        break missingId;
      }

      id = R.id.textViewLastAskForRCP2;
      TextView textViewLastAskForRCP2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewLastAskForRCP2 == null) {
        break missingId;
      }

      id = R.id.textViewLastAskServerForRCP;
      TextView textViewLastAskServerForRCP = ViewBindings.findChildViewById(rootView, id);
      if (textViewLastAskServerForRCP == null) {
        break missingId;
      }

      id = R.id.textViewLastGetRCP;
      TextView textViewLastGetRCP = ViewBindings.findChildViewById(rootView, id);
      if (textViewLastGetRCP == null) {
        break missingId;
      }

      id = R.id.textViewLastRep;
      TextView textViewLastRep = ViewBindings.findChildViewById(rootView, id);
      if (textViewLastRep == null) {
        break missingId;
      }

      id = R.id.textViewLoginCashier;
      TextView textViewLoginCashier = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoginCashier == null) {
        break missingId;
      }

      id = R.id.textViewLoginCashierMsg;
      TextView textViewLoginCashierMsg = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoginCashierMsg == null) {
        break missingId;
      }

      id = R.id.textViewMBCLabel;
      TextView textViewMBCLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewMBCLabel == null) {
        break missingId;
      }

      id = R.id.textViewMBCVersion;
      TextView textViewMBCVersion = ViewBindings.findChildViewById(rootView, id);
      if (textViewMBCVersion == null) {
        break missingId;
      }

      id = R.id.textViewNativeLabel;
      TextView textViewNativeLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewNativeLabel == null) {
        break missingId;
      }

      id = R.id.textViewNativeVersion;
      TextView textViewNativeVersion = ViewBindings.findChildViewById(rootView, id);
      if (textViewNativeVersion == null) {
        break missingId;
      }

      id = R.id.textViewPTU;
      TextView textViewPTU = ViewBindings.findChildViewById(rootView, id);
      if (textViewPTU == null) {
        break missingId;
      }

      id = R.id.textViewPTUValue;
      TextView textViewPTUValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewPTUValue == null) {
        break missingId;
      }

      id = R.id.textViewPrnState;
      TextView textViewPrnState = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrnState == null) {
        break missingId;
      }

      id = R.id.textViewRegNr;
      TextView textViewRegNr = ViewBindings.findChildViewById(rootView, id);
      if (textViewRegNr == null) {
        break missingId;
      }

      id = R.id.textViewShortCode;
      TextView textViewShortCode = ViewBindings.findChildViewById(rootView, id);
      if (textViewShortCode == null) {
        break missingId;
      }

      id = R.id.textViewShortCodeLbl;
      TextView textViewShortCodeLbl = ViewBindings.findChildViewById(rootView, id);
      if (textViewShortCodeLbl == null) {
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

      id = R.id.textViewUID;
      TextView textViewUID = ViewBindings.findChildViewById(rootView, id);
      if (textViewUID == null) {
        break missingId;
      }

      // This is the final lookup. Counting the assignments in the constructor, bind requires 62
      // views, and all of them must be present before execution reaches the return below.
      id = R.id.workState;
      TextView workState = ViewBindings.findChildViewById(rootView, id);
      if (workState == null) {
        break missingId;
      }

      // This is the only place a binding is built, after every lookup passed, with arguments in
      // constructor parameter order. The cast to ConstraintLayout is unguarded, so a root of
      // another class throws ClassCastException rather than the missing-view error below.
      return new ActivityMainBinding((ConstraintLayout) rootView, batteryPowerState,
          batteryVoltage, buttonBackup, buttonClose, buttonGetTasks, buttonInfo, buttonLogSend,
          imageViewShortCodeQR, layoutCashState, layoutPowerState, layoutTaxiRegistration,
          layoutTaxiState, mainAccuVoltage, mainPrinterVoltage, powerState, progressTaskTime, rowIMSI,
          sdf1backup, switchSendDiagLog, textView10, textView100, textView13, textView16, textView2,
          textView3, textView6, textViewAcceptFiscalClose, textViewAcceptFiscalClose2,
          textViewAcceptFiscalClose3, textViewAcceptFiscalClose5, textViewAcceptFiscalClose6,
          textViewAcceptFiscalClose7, textViewDeviceType, textViewDeviceTypeMsg, textViewFCMsg,
          textViewIMSI, textViewIMSINumber, textViewInitRegisterEcr, textViewIsFiscal,
          textViewIsInstalled, textViewIsInstalledLabel, textViewLastAskForRCP, textViewLastAskForRCP2,
          textViewLastAskServerForRCP, textViewLastGetRCP, textViewLastRep, textViewLoginCashier,
          textViewLoginCashierMsg, textViewMBCLabel, textViewMBCVersion, textViewNativeLabel,
          textViewNativeVersion, textViewPTU, textViewPTUValue, textViewPrnState, textViewRegNr,
          textViewShortCode, textViewShortCodeLbl, textViewSupportLink, textViewSupportLink2,
          textViewUID, workState);
    }
    // Reached only through a break. getResourceName returns the full name in package:type/entry
    // form; for example, a missing workState view gives "pl.aldelin.taxircpservis:id/workState".
    // It can itself throw Resources.NotFoundException for an ID that the resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException whose message carries that name. Only the
    // first missing view in lookup order is named, even when several are absent, so fixing one may
    // reveal the next.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
