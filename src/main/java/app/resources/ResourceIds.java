/*
 * Gathers int identifiers as public static final fields so other code can refer to them by name
 * through one type. The first part assigns literal numbers that rise strictly across the groups in
 * this sequence: resourceIdLowerA to resourceIdLowerZ, then resourceIdA to resourceIdZ, then the
 * Lower…0 group, the …0 group and the Lower…1 group. Because they rise strictly, no two literals
 * are equal. The second part copies each value from an R.string or R.drawable member whose name
 * matches the field. There are no methods or instance state, and any static fields of ResourceIds2
 * are reachable through this type as well.
 */
package app.resources;

import com.jalrizo.smarthome.R;

/**
 * Being abstract, the class cannot be instantiated directly, and it declares no constructor or
 * instance members. A field here with the same name as a static field of ResourceIds2 would hide
 * the inherited one for lookups through ResourceIds.
 */
public abstract class ResourceIds extends ResourceIds2
{
    /**
     * Each literal field is a compile-time constant, so javac copies its value into every class
     * that reads it. After a value changes, those classes must be recompiled or they keep the old
     * number. Being constants, these fields can also serve as switch case labels, where equal
     * values in one switch would not compile.
     */
    public static final int resourceIdA = 2131231188;
    public static final int resourceIdB = 2131231189;
    public static final int resourceIdC = 2131231190;
    /**
     * From resourceIdD at 2131231260 to resourceIdV at 2131231278, every value is one more than
     * the last, 19 fields for 19 numbers. resourceIdA to resourceIdC form a shorter run,
     * 2131231188 to 2131231190, and no field holds anything between 2131231191 and 2131231259.
     */
    public static final int resourceIdD = 2131231260;
    public static final int resourceIdE = 2131231261;
    public static final int resourceIdF = 2131231262;
    public static final int resourceIdG = 2131231263;
    public static final int resourceIdH = 2131231264;
    public static final int resourceIdI = 2131231265;
    public static final int resourceIdJ = 2131231266;
    public static final int resourceIdK = 2131231267;
    public static final int resourceIdL = 2131231268;
    public static final int resourceIdM = 2131231269;
    public static final int resourceIdN = 2131231270;
    public static final int resourceIdO = 2131231271;
    public static final int resourceIdP = 2131231272;
    public static final int resourceIdQ = 2131231273;
    public static final int resourceIdR = 2131231274;
    public static final int resourceIdS = 2131231275;
    public static final int resourceIdT = 2131231276;
    public static final int resourceIdU = 2131231277;
    public static final int resourceIdV = 2131231278;
    /**
     * resourceIdW to resourceIdZ leave gaps, for example 2131231279 to 2131231290 before
     * resourceIdW. resourceIdZ at 2131231373 stays below resourceIdLowerA0 at 2131231376, so the
     * ascending order holds into that later group.
     */
    public static final int resourceIdW = 2131231291;
    public static final int resourceIdX = 2131231311;
    public static final int resourceIdY = 2131231347;
    public static final int resourceIdZ = 2131231373;

    /**
     * resourceIdA0 to resourceIdZ0 fill 2131231452 to 2131231477 with no gaps, 26 values. The span
     * starts one above resourceIdLowerZ0 and ends one below resourceIdLowerA1, so any new literal
     * placed inside it would equal an existing one.
     */
    public static final int resourceIdA0 = 2131231452;
    public static final int resourceIdB0 = 2131231453;
    public static final int resourceIdC0 = 2131231454;
    public static final int resourceIdD0 = 2131231455;
    public static final int resourceIdE0 = 2131231456;
    public static final int resourceIdF0 = 2131231457;
    public static final int resourceIdG0 = 2131231458;
    public static final int resourceIdH0 = 2131231459;
    public static final int resourceIdI0 = 2131231460;
    public static final int resourceIdJ0 = 2131231461;
    public static final int resourceIdK0 = 2131231462;
    public static final int resourceIdL0 = 2131231463;
    public static final int resourceIdM0 = 2131231464;
    public static final int resourceIdN0 = 2131231465;
    public static final int resourceIdO0 = 2131231466;
    public static final int resourceIdP0 = 2131231467;
    public static final int resourceIdQ0 = 2131231468;
    public static final int resourceIdR0 = 2131231469;
    public static final int resourceIdS0 = 2131231470;
    public static final int resourceIdT0 = 2131231471;
    public static final int resourceIdU0 = 2131231472;
    public static final int resourceIdV0 = 2131231473;
    public static final int resourceIdW0 = 2131231474;
    public static final int resourceIdX0 = 2131231475;
    public static final int resourceIdY0 = 2131231476;
    public static final int resourceIdZ0 = 2131231477;

    /**
     * This group holds the smallest literals, rising from 2131230919 to resourceIdLowerZ at
     * 2131231187, which is one below resourceIdA. The uppercase group above therefore comes later
     * in numeric order even though it is listed first.
     */
    public static final int resourceIdLowerA = 2131230919;
    public static final int resourceIdLowerB = 2131231013;
    public static final int resourceIdLowerC = 2131231053;
    public static final int resourceIdLowerD = 2131231054;
    public static final int resourceIdLowerE = 2131231055;
    public static final int resourceIdLowerF = 2131231056;
    public static final int resourceIdLowerG = 2131231057;
    public static final int resourceIdLowerH = 2131231058;
    public static final int resourceIdLowerI = 2131231059;
    /**
     * No field in this class holds 2131231060, between resourceIdLowerI and resourceIdLowerJ; the
     * rest of resourceIdLowerC through resourceIdLowerY is consecutive.
     */
    public static final int resourceIdLowerJ = 2131231061;
    public static final int resourceIdLowerK = 2131231062;
    public static final int resourceIdLowerL = 2131231063;
    public static final int resourceIdLowerM = 2131231064;
    public static final int resourceIdLowerN = 2131231065;
    public static final int resourceIdLowerO = 2131231066;
    public static final int resourceIdLowerP = 2131231067;
    public static final int resourceIdLowerQ = 2131231068;
    public static final int resourceIdLowerR = 2131231069;
    public static final int resourceIdLowerS = 2131231070;
    public static final int resourceIdLowerT = 2131231071;
    public static final int resourceIdLowerU = 2131231072;
    public static final int resourceIdLowerV = 2131231073;
    public static final int resourceIdLowerW = 2131231074;
    public static final int resourceIdLowerX = 2131231075;
    public static final int resourceIdLowerY = 2131231076;
    public static final int resourceIdLowerZ = 2131231187;

    /**
     * resourceIdLowerA0 at 2131231376 stands alone. resourceIdLowerB0 to resourceIdLowerZ0 then
     * run without gaps from 2131231427 to 2131231451, 25 letters for 25 values.
     */
    public static final int resourceIdLowerA0 = 2131231376;
    public static final int resourceIdLowerB0 = 2131231427;
    public static final int resourceIdLowerC0 = 2131231428;
    public static final int resourceIdLowerD0 = 2131231429;
    public static final int resourceIdLowerE0 = 2131231430;
    public static final int resourceIdLowerF0 = 2131231431;
    public static final int resourceIdLowerG0 = 2131231432;
    public static final int resourceIdLowerH0 = 2131231433;
    public static final int resourceIdLowerI0 = 2131231434;
    public static final int resourceIdLowerJ0 = 2131231435;
    public static final int resourceIdLowerK0 = 2131231436;
    public static final int resourceIdLowerL0 = 2131231437;
    public static final int resourceIdLowerM0 = 2131231438;
    public static final int resourceIdLowerN0 = 2131231439;
    public static final int resourceIdLowerO0 = 2131231440;
    public static final int resourceIdLowerP0 = 2131231441;
    public static final int resourceIdLowerQ0 = 2131231442;
    public static final int resourceIdLowerR0 = 2131231443;
    public static final int resourceIdLowerS0 = 2131231444;
    public static final int resourceIdLowerT0 = 2131231445;
    public static final int resourceIdLowerU0 = 2131231446;
    public static final int resourceIdLowerV0 = 2131231447;
    public static final int resourceIdLowerW0 = 2131231448;
    public static final int resourceIdLowerX0 = 2131231449;
    public static final int resourceIdLowerY0 = 2131231450;
    public static final int resourceIdLowerZ0 = 2131231451;

    /**
     * resourceIdLowerA1 to resourceIdLowerU1 continue straight after resourceIdZ0, 2131231478 to
     * 2131231498 for 21 fields. resourceIdLowerV1 to resourceIdLowerX1 then jump to 2131231501,
     * 2131231518 and 2131231519. The largest value, 2131231519, still fits the int range, whose
     * maximum is 2147483647.
     */
    public static final int resourceIdLowerA1 = 2131231478;
    public static final int resourceIdLowerB1 = 2131231479;
    public static final int resourceIdLowerC1 = 2131231480;
    public static final int resourceIdLowerD1 = 2131231481;
    public static final int resourceIdLowerE1 = 2131231482;
    public static final int resourceIdLowerF1 = 2131231483;
    public static final int resourceIdLowerG1 = 2131231484;
    public static final int resourceIdLowerH1 = 2131231485;
    public static final int resourceIdLowerI1 = 2131231486;
    public static final int resourceIdLowerJ1 = 2131231487;
    public static final int resourceIdLowerK1 = 2131231488;
    public static final int resourceIdLowerL1 = 2131231489;
    public static final int resourceIdLowerM1 = 2131231490;
    public static final int resourceIdLowerN1 = 2131231491;
    public static final int resourceIdLowerO1 = 2131231492;
    public static final int resourceIdLowerP1 = 2131231493;
    public static final int resourceIdLowerQ1 = 2131231494;
    public static final int resourceIdLowerR1 = 2131231495;
    public static final int resourceIdLowerS1 = 2131231496;
    public static final int resourceIdLowerT1 = 2131231497;
    public static final int resourceIdLowerU1 = 2131231498;
    public static final int resourceIdLowerV1 = 2131231501;
    public static final int resourceIdLowerW1 = 2131231518;
    public static final int resourceIdLowerX1 = 2131231519;

    /**
     * From here each field takes its value from a referenced member rather than a literal, so it
     * changes whenever that member does. Whether it is also a compile-time constant, and thus
     * inlined like the literals above, depends on whether the referenced member is itself a
     * constant variable.
     */
    public static final int accountFormSubtitle = R.string.accountFormSubtitle;
    public static final int accountFormTitle = R.string.accountFormTitle;
    public static final int accountNumberLabel = R.string.accountNumberLabel;
    public static final int alreadySetupButtonLabel = R.string.alreadySetupButtonLabel;
    public static final int backDialogMessage = R.string.backDialogMessage;
    public static final int backDialogTitle = R.string.backDialogTitle;
    public static final int call_support_event = R.string.call_support_event;
    /**
     * cancel and cancelButton, like confirmButton and confirmLabel, are separate fields reading
     * separate members; neither is an alias of the other in this class.
     */
    public static final int cancel = R.string.cancel;
    public static final int cancelButton = R.string.cancelButton;
    public static final int confirmButton = R.string.confirmButton;
    public static final int confirmLabel = R.string.confirmLabel;
    public static final int contact_support_event = R.string.contact_support_event;
    public static final int continueButton = R.string.continueButton;
    public static final int countSuffix = R.string.countSuffix;
    public static final int defaultBrandName = R.string.defaultBrandName;
    public static final int defaultDialogTitle = R.string.defaultDialogTitle;
    public static final int defaultRouterImage = R.string.defaultRouterImage;
    /**
     * default_brand_name and defaultBrandName likewise reference two differently named members, so
     * code choosing between them cannot assume they hold the same value.
     */
    public static final int default_brand_name = R.string.default_brand_name;
    public static final int default_company_name = R.string.default_company_name;
    public static final int dialogPositiveButton = R.string.dialogPositiveButton;
    public static final int dialogPrimaryButton = R.string.dialogPrimaryButton;
    public static final int emailAlreadyMonitored = R.string.emailAlreadyMonitored;
    public static final int emailAlreadyUsed = R.string.emailAlreadyUsed;
    public static final int emailLabel = R.string.emailLabel;
    public static final int firstNameLabel = R.string.firstNameLabel;
    /**
     * icPeople, icThings, listIcon, topBarIcon, defaultRouterImage and shareAnimation all read
     * from R.string, not R.drawable, whatever their names suggest.
     */
    public static final int icPeople = R.string.icPeople;
    public static final int icThings = R.string.icThings;
    public static final int invalidCodeMessage = R.string.invalidCodeMessage;
    public static final int invalidQrCodeError = R.string.invalidQrCodeError;
    public static final int lastNameLabel = R.string.lastNameLabel;
    public static final int listIcon = R.string.listIcon;
    public static final int loading_message = R.string.loading_message;
    /**
     * logoPlaceholder is one of only two fields taken from R.drawable; the other is
     * resIdOneSixteen on the last line.
     */
    public static final int logoPlaceholder = R.drawable.logoPlaceholder;
    public static final int menu_account_details = R.string.menu_account_details;
    public static final int menu_contact_support = R.string.menu_contact_support;
    public static final int menu_dismissed_breaches = R.string.menu_dismissed_breaches;
    public static final int monitorSubtitle = R.string.monitorSubtitle;
    public static final int monitorSupportText = R.string.monitorSupportText;
    public static final int monitorTitle = R.string.monitorTitle;
    public static final int nextButtonLabel = R.string.nextButtonLabel;
    public static final int noSystemFound = R.string.noSystemFound;
    /**
     * Names here are ordered by character code, in which '_' sorts after uppercase and before
     * lowercase letters. So pendingVerificationLabel ('V') precedes pending_email_dialog_confirm
     * ('_'), and the pending_email_dialog_ and remove_email_dialog_ groups each run confirm,
     * message, note, title.
     */
    public static final int pendingVerificationLabel = R.string.pendingVerificationLabel;
    public static final int pending_email_dialog_confirm = R.string.pending_email_dialog_confirm;
    public static final int pending_email_dialog_message = R.string.pending_email_dialog_message;
    public static final int pending_email_dialog_note = R.string.pending_email_dialog_note;
    public static final int pending_email_dialog_title = R.string.pending_email_dialog_title;
    public static final int preventScamHeader = R.string.preventScamHeader;
    public static final int privacyPolicy = R.string.privacyPolicy;
    public static final int rebootDescription = R.string.rebootDescription;
    public static final int rebootInProgress = R.string.rebootInProgress;
    public static final int rebootTitle = R.string.rebootTitle;
    public static final int remove_email_dialog_confirm = R.string.remove_email_dialog_confirm;
    public static final int remove_email_dialog_message = R.string.remove_email_dialog_message;
    public static final int remove_email_dialog_note = R.string.remove_email_dialog_note;
    public static final int remove_email_dialog_title = R.string.remove_email_dialog_title;
    public static final int retry = R.string.retry;
    public static final int routerAuthenticationHeading = R.string.routerAuthenticationHeading;
    public static final int routerAuthenticationTitle = R.string.routerAuthenticationTitle;
    public static final int router_not_communicating = R.string.router_not_communicating;
    public static final int scamproSpecialistHeader = R.string.scamproSpecialistHeader;
    public static final int scanDeviceDialogTitle = R.string.scanDeviceDialogTitle;
    public static final int scanDeviceFlowTitle = R.string.scanDeviceFlowTitle;
    public static final int scanDeviceTitle = R.string.scanDeviceTitle;
    public static final int scanDialogTitle = R.string.scanDialogTitle;
    public static final int selectSystem = R.string.selectSystem;
    /**
     * The same ordering places setting_processing ahead of settingsButtonLabel, since '_' is below
     * 's', and sign_in_again_message ahead of singleCountLabel, since 'g' is below 'n'.
     */
    public static final int setting_processing = R.string.setting_processing;
    public static final int settingsButtonLabel = R.string.settingsButtonLabel;
    public static final int setupAccountTitle = R.string.setupAccountTitle;
    public static final int setupButtonLabel = R.string.setupButtonLabel;
    public static final int setupContinueButton = R.string.setupContinueButton;
    public static final int setupDoneButton = R.string.setupDoneButton;
    public static final int setupFooterNote = R.string.setupFooterNote;
    public static final int setupRouterDescription = R.string.setupRouterDescription;
    public static final int shareAnimation = R.string.shareAnimation;
    public static final int sign_in_again_message = R.string.sign_in_again_message;
    public static final int sign_in_again_title = R.string.sign_in_again_title;
    public static final int singleCountLabel = R.string.singleCountLabel;
    public static final int speedAvailableHeading = R.string.speedAvailableHeading;
    public static final int speedUnavailableHeading = R.string.speedUnavailableHeading;
    public static final int termsConjunction = R.string.termsConjunction;
    public static final int termsIntro = R.string.termsIntro;
    public static final int termsOfService = R.string.termsOfService;
    public static final int token_corrupted = R.string.token_corrupted;
    public static final int topBarIcon = R.string.topBarIcon;
    public static final int unsupportedDeviceMessage = R.string.unsupportedDeviceMessage;
    public static final int upgradeDescription = R.string.upgradeDescription;
    public static final int upgradeSheetTitle = R.string.upgradeSheetTitle;
    public static final int view_breach_event = R.string.view_breach_event;
    public static final int zeroCountLabel = R.string.zeroCountLabel;
    public static final int zyxelScanError = R.string.zyxelScanError;
    /**
     * resIdOneSixteen is the one field outside that name order, appended after the last z entry,
     * and like logoPlaceholder it reads from R.drawable rather than R.string.
     */
    public static final int resIdOneSixteen = R.drawable.resIdOneSixteen;
}
