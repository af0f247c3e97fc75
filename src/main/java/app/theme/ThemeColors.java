/*
 * Holds one app-wide color palette as Compose Color values in packed long form, reached through
 * the single INSTANCE and its getters. Hue scales and a set of standalone colors are built from
 * literals with ColorKt.Color. Many role colors are plain copies of earlier fields, often through
 * chains several links long, so each role's value is fixed once the class initializes. Java runs
 * the field initializers in source order and then the static block, so every copy must sit below
 * the field it reads. Each getter only returns its stored field.
 */
package app.theme;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.colorspace.ColorSpaces;

public final class ThemeColors {
    /**
     * Created before any color field is set, which does no harm because the constructor reads
     * nothing. By the time another class can call a getter through it, class initialization has
     * finished and every field holds its value.
     */
    public static final ThemeColors INSTANCE = new ThemeColors();
    /**
     * The fields from here through dialogError each come from their own ColorKt.Color call, and
     * many repeat a scale literal: successText matches green600, errorText red600 and
     * neutralBackground neutral50. Because they are separate calls, editing a scale entry does not
     * change them.
     */
    private static final long successText = ColorKt.Color(4278215502L);
    private static final long successBackground = ColorKt.Color(4293852150L);
    private static final long errorText = ColorKt.Color(4289921024L);
    private static final long errorBackground = ColorKt.Color(4294964725L);
    private static final long warningText = ColorKt.Color(4287316994L);
    private static final long warningBackground = ColorKt.Color(4294900198L);
    private static final long infoText = ColorKt.Color(4278210759L);
    private static final long infoBackground = ColorKt.Color(4294113279L);
    private static final long neutralText = ColorKt.Color(4283651930L);
    private static final long neutralBackground = ColorKt.Color(4294244087L);
    private static final long alertSurface = ColorKt.Color(4294967295L);
    /**
     * alertTitle and alertBody repeat the neutral900 literal but are built separately, so an edit
     * to either of them, or to neutral900, stays local.
     */
    private static final long alertTitle = ColorKt.Color(4279439892L);
    private static final long alertBody = ColorKt.Color(4279439892L);
    private static final long successIcon = ColorKt.Color(4278224232L);
    private static final long errorIcon = ColorKt.Color(4293137942L);
    private static final long warningIcon = ColorKt.Color(4294957133L);
    private static final long infoIcon = ColorKt.Color(4278872570L);
    private static final long neutralIcon = ColorKt.Color(4290888902L);
    private static final long alertBorder = ColorKt.Color(4293323243L);
    private static final long alertDivider = ColorKt.Color(4292533726L);
    /**
     * cardSurface, sheetSurface and dialogSurface repeat the neutral0 literal. cardAccent repeats
     * brand's literal, cardMuted neutral400's, sheetAccent brandTint's and dialogError red500's.
     */
    private static final long cardSurface = ColorKt.Color(4294967295L);
    private static final long cardAccent = ColorKt.Color(4279263743L);
    private static final long cardMuted = ColorKt.Color(4287204751L);
    private static final long sheetSurface = ColorKt.Color(4294967295L);
    private static final long sheetAccent = ColorKt.Color(4293654010L);
    private static final long dialogSurface = ColorKt.Color(4294967295L);
    private static final long dialogError = ColorKt.Color(4293137942L);
    /**
     * The neutral scale runs from neutral0 to neutral900 and, with the hue scales after it, is the
     * source that many role fields below copy.
     */
    private static final long neutral0 = ColorKt.Color(4294967295L);
    private static final long neutral50 = ColorKt.Color(4294244087L);
    private static final long neutral100 = ColorKt.Color(4293323243L);
    private static final long neutral200 = ColorKt.Color(4292533726L);
    private static final long neutral300 = ColorKt.Color(4290888902L);
    private static final long neutral400 = ColorKt.Color(4287204751L);
    private static final long neutral500 = ColorKt.Color(4285428597L);
    private static final long neutral600 = ColorKt.Color(4283651930L);
    private static final long neutral700 = ColorKt.Color(4281282867L);
    private static final long neutral800 = ColorKt.Color(4280230436L);
    private static final long neutral900 = ColorKt.Color(4279439892L);
    /**
     * All four brandTint fields use one literal but four separate calls. The secondary container
     * Hover, Pressed and Focused states read the state variants, so an edit to brandTint alone
     * does not reach them.
     */
    private static final long brandTint = ColorKt.Color(4293654010L);
    private static final long brandTintHover = ColorKt.Color(4293654010L);
    private static final long brandTintPressed = ColorKt.Color(4293654010L);
    private static final long brandTintFocused = ColorKt.Color(4293654010L);
    /**
     * brand, brandEnabled and brandHover share one literal, and brandPressed, brandFocused and
     * brandDark share another; primaryContainer reads brandEnabled, not brand.
     */
    private static final long brand = ColorKt.Color(4279263743L);
    private static final long brandEnabled = ColorKt.Color(4279263743L);
    private static final long brandHover = ColorKt.Color(4279263743L);
    private static final long brandPressed = ColorKt.Color(4278197135L);
    private static final long brandFocused = ColorKt.Color(4278197135L);
    private static final long brandDark = ColorKt.Color(4278197135L);
    /**
     * Each hue scale has ten steps, 50 and then 100 to 900 by hundreds, and each step is built
     * from its own literal.
     */
    private static final long green50 = ColorKt.Color(4293852150L);
    private static final long green100 = ColorKt.Color(4292540139L);
    private static final long green200 = ColorKt.Color(4288408522L);
    private static final long green300 = ColorKt.Color(4283548309L);
    private static final long green400 = ColorKt.Color(4280525167L);
    private static final long green500 = ColorKt.Color(4278224232L);
    private static final long green600 = ColorKt.Color(4278215502L);
    private static final long green700 = ColorKt.Color(4279062324L);
    private static final long green800 = ColorKt.Color(4278532132L);
    private static final long green900 = ColorKt.Color(4278329108L);
    private static final long yellow50 = ColorKt.Color(4294900198L);
    private static final long yellow100 = ColorKt.Color(4294963123L);
    private static final long yellow200 = ColorKt.Color(4294957133L);
    private static final long yellow300 = ColorKt.Color(4294417188L);
    private static final long yellow400 = ColorKt.Color(4292965924L);
    private static final long yellow500 = ColorKt.Color(4291058688L);
    private static final long yellow600 = ColorKt.Color(4287316994L);
    private static final long yellow700 = ColorKt.Color(4284887820L);
    private static final long yellow800 = ColorKt.Color(4283245317L);
    private static final long yellow900 = ColorKt.Color(4281538563L);
    private static final long red50 = ColorKt.Color(4294964725L);
    private static final long red100 = ColorKt.Color(4294960613L);
    private static final long red200 = ColorKt.Color(4294954188L);
    private static final long red300 = ColorKt.Color(4294937483L);
    private static final long red400 = ColorKt.Color(4294659919L);
    private static final long red500 = ColorKt.Color(4293137942L);
    private static final long red600 = ColorKt.Color(4289921024L);
    private static final long red700 = ColorKt.Color(4287365377L);
    private static final long red800 = ColorKt.Color(4284612608L);
    private static final long red900 = ColorKt.Color(4280811520L);
    private static final long blue50 = ColorKt.Color(4294113279L);
    private static final long blue100 = ColorKt.Color(4293259519L);
    private static final long blue200 = ColorKt.Color(4290960639L);
    private static final long blue300 = ColorKt.Color(4285903359L);
    private static final long blue400 = ColorKt.Color(4281371391L);
    private static final long blue500 = ColorKt.Color(4278872570L);
    private static final long blue600 = ColorKt.Color(4278210759L);
    private static final long blue700 = ColorKt.Color(4278205588L);
    private static final long blue800 = ColorKt.Color(4278462817L);
    private static final long blue900 = ColorKt.Color(4278325286L);
    /**
     * From here on, fields copy earlier ones by simple name. Java rejects a read of a static field
     * whose declaration comes later, so moving a copy above its source stops the build.
     */
    private static final long secondaryContainer = neutral0;
    private static final long secondaryContent = neutral800;
    private static final long secondaryContainerHover = brandTintHover;
    /**
     * secondaryContentHover takes neutral700, and the Pressed and Focused content fields reach it
     * through each other, so all three content states equal neutral700.
     */
    private static final long secondaryContentHover = neutral700;
    private static final long secondaryContainerPressed = brandTintPressed;
    private static final long secondaryContentPressed = secondaryContentHover;
    private static final long secondaryContainerFocused = brandTintFocused;
    private static final long secondaryContentFocused = secondaryContentPressed;
    /**
     * primaryContent is neutral50, and its Hover, Pressed and Focused variants each chain back to
     * it. The container states split between the brandEnabled/brandHover literal and the
     * brandPressed/brandFocused literal.
     */
    private static final long primaryContainer = brandEnabled;
    private static final long primaryContent = neutral50;
    private static final long primaryContainerHover = brandHover;
    private static final long primaryContentHover = primaryContent;
    private static final long primaryContainerPressed = brandPressed;
    private static final long primaryContentPressed = primaryContentHover;
    private static final long primaryContainerFocused = brandFocused;
    private static final long primaryContentFocused = primaryContentPressed;
    /**
     * Text and background roles form two long chains. textBody reads textHeading, then
     * iconDefault, then textDefault, and ends at neutral900. backgroundSheet passes through
     * backgroundOverlay, backgroundRaised, backgroundDefault, surfaceDefault and
     * secondaryContainer, and ends at neutral0.
     */
    private static final long textDefault = neutral900;
    private static final long surfaceDefault = secondaryContainer;
    private static final long textSubtle = neutral600;
    private static final long borderDefault = neutral300;
    private static final long textDisabled = neutral400;
    private static final long textPlaceholder = neutral500;
    private static final long accentDefault = primaryContainer;
    private static final long backgroundDefault = surfaceDefault;
    private static final long iconDisabled = textDisabled;
    private static final long iconSubtle = textPlaceholder;
    private static final long backgroundRaised = backgroundDefault;
    private static final long iconDefault = textDefault;
    private static final long textHeading = iconDefault;
    private static final long textBody = textHeading;
    private static final long backgroundOverlay = backgroundRaised;
    private static final long backgroundSheet = backgroundOverlay;
    /**
     * Each status hue gets Strong entries at its 600 step, plus Default and Soft entries. The
     * Border of success, warning and info is its Soft value, while errorBorder copies
     * errorDefault, which is red500.
     */
    private static final long errorStrong = red600;
    private static final long errorDefault = red500;
    private static final long errorBorder = errorDefault;
    private static final long errorSubtle = red400;
    private static final long successStrong = green600;
    private static final long successSoft = green200;
    private static final long successDefault = green400;
    private static final long successBorder = successSoft;
    private static final long warningStrong = yellow600;
    private static final long warningSoft = yellow100;
    private static final long warningDefault = yellow300;
    private static final long warningBorder = warningSoft;
    /**
     * errorContent resolves to red600 through errorStrong, and errorContainer to red200 through
     * errorSoft. Both chains feed the field error fields further down.
     */
    private static final long errorContent = errorStrong;
    private static final long errorSoft = red200;
    private static final long errorOutline = errorBorder;
    private static final long errorContainer = errorSoft;
    private static final long infoStrong = blue600;
    private static final long infoSoft = blue200;
    private static final long infoDefault = blue500;
    private static final long infoBorder = infoSoft;
    /**
     * The sheet, dialog and menu fields extend the chains above, so menuBackground works out to
     * neutral0 and sheetTitle to neutral900.
     */
    private static final long sheetBackground = backgroundSheet;
    private static final long sheetText = textBody;
    private static final long tertiaryContent = primaryContentFocused;
    private static final long secondaryLabel = secondaryContent;
    private static final long dividerDefault = neutral100;
    private static final long secondaryLabelFocused = secondaryContentFocused;
    private static final long sheetTitle = sheetText;
    private static final long dialogBackground = sheetBackground;
    private static final long menuBackground = dialogBackground;
    /**
     * tabIndicator reads tabLabelSelected, then secondaryLabelFocused, secondaryContentFocused,
     * secondaryContentPressed and secondaryContentHover, so it equals neutral700. fieldIndicator
     * and fieldUnderline below inherit that value.
     */
    private static final long tabLabelSelected = secondaryLabelFocused;
    private static final long dividerSubtle = dividerDefault;
    private static final long tabIndicator = tabLabelSelected;
    /**
     * dividerStrong reads neutral200, while dividerDefault and dividerSubtle are neutral100.
     */
    private static final long dividerStrong = neutral200;
    private static final long textCaption = textSubtle;
    private static final long borderSubtle = borderDefault;
    private static final long iconCaption = iconSubtle;
    /**
     * Each hue gets Tint at its 50 step and Dark at its 700 step. Main and Indicator vary by hue.
     * successMain is green500 and successIndicator green400. errorMain is red500 through
     * errorOutline, errorBorder and errorDefault, and errorIndicator is red400. Warning uses
     * yellow200 for both, and info uses blue500 for both.
     */
    private static final long successTint = green50;
    private static final long successDark = green700;
    private static final long successMain = green500;
    private static final long successIndicator = successDefault;
    private static final long errorTint = red50;
    private static final long errorDark = red700;
    private static final long errorMain = errorOutline;
    private static final long errorIndicator = errorSubtle;
    private static final long warningTint = yellow50;
    private static final long warningDark = yellow700;
    private static final long warningMain = yellow200;
    private static final long warningIndicator = warningMain;
    private static final long infoTint = blue50;
    private static final long infoDark = blue700;
    private static final long infoMain = infoDefault;
    private static final long infoIndicator = infoMain;
    /**
     * scrim and overlayScrim repeat one literal in two calls, so they are not copies of each
     * other.
     */
    private static final long scrim = ColorKt.Color(2986344448L);
    private static final long overlayScrim = ColorKt.Color(2986344448L);
    /**
     * The field error roles split three ways. Border, outline, stroke and line chain to errorMain
     * (red500). Text, label and helper chain to errorContent (red600). Icon and indicator chain to
     * errorIndicator (red400).
     */
    private static final long fieldErrorBorder = errorMain;
    private static final long fieldErrorOutline = fieldErrorBorder;
    private static final long fieldDivider = dividerSubtle;
    private static final long fieldIndicator = tabIndicator;
    private static final long fieldErrorIcon = errorIndicator;
    private static final long fieldErrorIndicator = fieldErrorIcon;
    private static final long fieldErrorStroke = fieldErrorOutline;
    private static final long fieldErrorLine = fieldErrorStroke;
    private static final long fieldErrorText = errorContent;
    private static final long fieldErrorLabel = fieldErrorText;
    /**
     * fieldBorder reaches neutral100 through fieldDivider and dividerSubtle. fieldBorderStrong is
     * neutral200. fieldBorderDisabled and fieldBorderMuted reach neutral300 through borderSubtle
     * and borderDefault.
     */
    private static final long fieldBorder = fieldDivider;
    private static final long fieldUnderline = fieldIndicator;
    private static final long fieldBorderStrong = dividerStrong;
    /**
     * fieldHint resolves to neutral600 through textCaption and textSubtle. fieldIcon and
     * fieldIconMuted resolve to neutral500 through iconCaption, iconSubtle and textPlaceholder.
     */
    private static final long fieldHint = textCaption;
    private static final long fieldBorderDisabled = borderSubtle;
    private static final long fieldIcon = iconCaption;
    private static final long fieldText = sheetTitle;
    private static final long fieldBackground = menuBackground;
    private static final long fieldBorderMuted = fieldBorderDisabled;
    private static final long fieldIconMuted = fieldIcon;
    private static final long fieldErrorContainer = errorContainer;
    private static final long fieldErrorHelper = fieldErrorLabel;
    /**
     * Focus draws on the info hue: fieldFocusBorder is blue200 through infoBorder and infoSoft,
     * and fieldFocusText is blue600.
     */
    private static final long fieldFocusBorder = infoBorder;
    private static final long fieldFocusText = infoStrong;
    /**
     * fieldSuccessBorder is green200 through successBorder. fieldWarningBorder reads
     * warningIndicator (yellow200), while warningBorder itself is yellow100.
     */
    private static final long fieldSuccessBorder = successBorder;
    private static final long fieldSuccessText = successStrong;
    private static final long fieldWarningBorder = warningIndicator;
    private static final long fieldWarningText = warningStrong;
    /**
     * Each shimmer pair uses equal start and end literals in separate calls. The Base pair repeats
     * neutral50's literal and the Edge pair neutral200's, while the Mid literal appears in no
     * scale.
     */
    private static final long shimmerBaseStart = ColorKt.Color(4294244087L);
    private static final long shimmerBaseEnd = ColorKt.Color(4294244087L);
    private static final long shimmerMidStart = ColorKt.Color(4293454827L);
    private static final long shimmerMidEnd = ColorKt.Color(4293454827L);
    private static final long shimmerEdgeStart = ColorKt.Color(4292533726L);
    private static final long shimmerEdgeEnd = ColorKt.Color(4292533726L);
    /**
     * Each gradient pair also uses one literal for both ends, and none of these six literals
     * occurs elsewhere in the class.
     */
    private static final long gradientSkyStart = ColorKt.Color(4280132082L);
    private static final long gradientSkyEnd = ColorKt.Color(4280132082L);
    private static final long gradientOceanStart = ColorKt.Color(4279013601L);
    private static final long gradientOceanEnd = ColorKt.Color(4279013601L);
    private static final long gradientDeepStart = ColorKt.Color(4278944975L);
    private static final long gradientDeepEnd = ColorKt.Color(4278944975L);
    private static final long gradientBrightStart = ColorKt.Color(4278221055L);
    private static final long gradientBrightEnd = ColorKt.Color(4278221055L);
    private static final long gradientRoyalStart = ColorKt.Color(4278216667L);
    private static final long gradientRoyalEnd = ColorKt.Color(4278216667L);
    private static final long gradientNavyStart = ColorKt.Color(4278212280L);
    private static final long gradientNavyEnd = ColorKt.Color(4278212280L);
    /**
     * The chip fields mix copies and literals. chipText, chipBackground, chipLabel,
     * chipLabelSelected and chipBorder copy earlier roles. chipContent, chipDisabled, chipDivider
     * and chipAccent repeat the neutral700, neutral400, neutral100 and brand literals in their own
     * calls.
     */
    private static final long chipText = fieldText;
    private static final long chipBackground = fieldBackground;
    private static final long chipLabel = secondaryLabel;
    /**
     * chipLabelSelected resolves to neutral50 through tertiaryContent and the primary content
     * chain, and chipLabel resolves to neutral800 through secondaryLabel and secondaryContent.
     */
    private static final long chipLabelSelected = tertiaryContent;
    private static final long chipContent = ColorKt.Color(4281282867L);
    private static final long chipBorder = fieldBorder;
    private static final long chipDisabled = ColorKt.Color(4287204751L);
    private static final long chipDivider = ColorKt.Color(4293323243L);
    private static final long chipAccent = ColorKt.Color(4279263743L);
    /**
     * purpleAccent and purpleDark use literals found in no scale, so nothing else in the class
     * follows them.
     */
    private static final long purpleAccent = ColorKt.Color(4286985113L);
    private static final long purpleDark = ColorKt.Color(4282977895L);
    /**
     * These fields are blank finals, and Java requires the static block to assign each one exactly
     * once. Dropping or duplicating an assignment there stops the build.
     */
    private static final long black;
    private static final long blackSecondary;
    private static final long blackTertiary;
    private static final long white;
    private static final long unspecifiedBackground;
    private static final long unspecifiedContent;
    private static final long peach;
    private static final long peachBorder;
    private static final long unspecifiedTint;
    private static final long whiteContent;
    private static final long lightYellow;
    private static final long lightYellowContent;
    private static final long red;
    private static final long redContent;
    private static final long greenAccent;
    private static final long amber;
    private static final long blackContent;
    private static final long amberContent;

    static {
        // This block runs after every declaration initializer above it, which is what lets
        // lightYellowContent read warningDark.
        // Color.Unspecified, built the way Compose builds it (its getter has no Java name).
        long unspecified = ColorKt.Color(0f, 0f, 0f, 0f, ColorSpaces.INSTANCE.getUnspecified$ui_graphics_release());
        // black, blackSecondary and blackTertiary, and blackContent further down, use one literal
        // but separate calls. white and whiteContent repeat the neutral0 literal.
        black = ColorKt.Color(4278190080L);
        blackSecondary = ColorKt.Color(4278190080L);
        blackTertiary = ColorKt.Color(4278190080L);
        white = ColorKt.Color(4294967295L);
        // The three unspecified fields share this one local value, so they are always equal to
        // each other.
        unspecifiedBackground = unspecified;
        unspecifiedContent = unspecified;
        // peach and peachBorder share a literal, as do red and redContent further down; none of
        // these appears in the scales.
        peach = ColorKt.Color(4294960256L);
        peachBorder = ColorKt.Color(4294960256L);
        unspecifiedTint = unspecified;
        whiteContent = ColorKt.Color(4294967295L);
        lightYellow = ColorKt.Color(4294963599L);
        // lightYellowContent is yellow700, read through warningDark, so it follows edits to the
        // yellow scale. lightYellow has its own literal and does not.
        lightYellowContent = warningDark;
        red = ColorKt.Color(4294901760L);
        redContent = ColorKt.Color(4294901760L);
        greenAccent = ColorKt.Color(4280324955L);
        amber = ColorKt.Color(4294952960L);
        blackContent = ColorKt.Color(4278190080L);
        // Reading amber compiles only because its assignment comes earlier in this block, since
        // Java rejects a read of a blank final before it is definitely assigned.
        amberContent = amber;
    }

    /**
     * Private, so INSTANCE stays the only object; the constructor sets nothing because every field
     * is static.
     */
    private ThemeColors() {
    }

    /**
     * Returns red400, since fieldErrorIndicator copies fieldErrorIcon, which copies errorIndicator
     * and errorSubtle.
     */
    public final long getFieldErrorIndicator() {
        return fieldErrorIndicator;
    }

    public final long getFieldText() {
        return fieldText;
    }

    public final long getTextBody() {
        return textBody;
    }

    public final long getFieldErrorIcon() {
        return fieldErrorIcon;
    }

    public final long getFieldIconMuted() {
        return fieldIconMuted;
    }

    public final long getTextHeading() {
        return textHeading;
    }

    /**
     * Returns red500, the same value as getFieldErrorStroke, getFieldErrorOutline and
     * getFieldErrorBorder.
     */
    public final long getFieldErrorLine() {
        return fieldErrorLine;
    }

    public final long getFieldBorderMuted() {
        return fieldBorderMuted;
    }

    public final long getAlertSurface() {
        return alertSurface;
    }

    public final long getFieldErrorStroke() {
        return fieldErrorStroke;
    }

    public final long getFieldErrorHelper() {
        return fieldErrorHelper;
    }

    public final long getBackgroundSheet() {
        return backgroundSheet;
    }

    public final long getFieldErrorLabel() {
        return fieldErrorLabel;
    }

    /**
     * Returns red200 through errorContainer and errorSoft.
     */
    public final long getFieldErrorContainer() {
        return fieldErrorContainer;
    }

    public final long getBackgroundOverlay() {
        return backgroundOverlay;
    }

    public final long getFieldErrorText() {
        return fieldErrorText;
    }

    public final long getFieldFocusText() {
        return fieldFocusText;
    }

    public final long getTextPlaceholder() {
        return textPlaceholder;
    }

    /**
     * Returns neutral700, the end of the tab indicator chain; getFieldUnderline returns the same
     * value.
     */
    public final long getFieldIndicator() {
        return fieldIndicator;
    }

    public final long getFieldFocusBorder() {
        return fieldFocusBorder;
    }

    public final long getTextDisabled() {
        return textDisabled;
    }

    public final long getFieldDivider() {
        return fieldDivider;
    }

    public final long getFieldIcon() {
        return fieldIcon;
    }

    public final long getSuccessText() {
        return successText;
    }

    public final long getErrorBackground() {
        return errorBackground;
    }

    public final long getFieldBorderDisabled() {
        return fieldBorderDisabled;
    }

    public final long getSuccessBorder() {
        return successBorder;
    }

    public final long getErrorIcon() {
        return errorIcon;
    }

    public final long getFieldHint() {
        return fieldHint;
    }

    public final long getSuccessDefault() {
        return successDefault;
    }

    public final long getErrorIndicator() {
        return errorIndicator;
    }

    public final long getFieldBorderStrong() {
        return fieldBorderStrong;
    }

    public final long getSuccessSoft() {
        return successSoft;
    }

    /**
     * Returns red500, the same value as getErrorDefault, getErrorBorder and getErrorOutline.
     */
    public final long getErrorMain() {
        return errorMain;
    }

    public final long getFieldUnderline() {
        return fieldUnderline;
    }

    public final long getSuccessStrong() {
        return successStrong;
    }

    public final long getErrorDark() {
        return errorDark;
    }

    public final long getFieldBorder() {
        return fieldBorder;
    }

    public final long getWarningText() {
        return warningText;
    }

    public final long getErrorTint() {
        return errorTint;
    }

    public final long getFieldSuccessText() {
        return fieldSuccessText;
    }

    public final long getWarningBorder() {
        return warningBorder;
    }

    public final long getInfoBackground() {
        return infoBackground;
    }

    public final long getFieldSuccessBorder() {
        return fieldSuccessBorder;
    }

    public final long getWarningDefault() {
        return warningDefault;
    }

    public final long getInfoIcon() {
        return infoIcon;
    }

    public final long getFieldWarningText() {
        return fieldWarningText;
    }

    public final long getWarningSoft() {
        return warningSoft;
    }

    public final long getInfoIndicator() {
        return infoIndicator;
    }

    public final long getFieldWarningBorder() {
        return fieldWarningBorder;
    }

    public final long getWarningStrong() {
        return warningStrong;
    }

    public final long getInfoMain() {
        return infoMain;
    }

    /**
     * Returns the shared unspecified value, which getUnspecifiedContent and getUnspecifiedTint
     * also return.
     */
    public final long getUnspecifiedBackground() {
        return unspecifiedBackground;
    }

    public final long getPurpleAccent() {
        return purpleAccent;
    }

    public final long getInfoDark() {
        return infoDark;
    }

    public final long getUnspecifiedContent() {
        return unspecifiedContent;
    }

    public final long getPurpleDark() {
        return purpleDark;
    }

    public final long getInfoTint() {
        return infoTint;
    }

    public final long getRedContent() {
        return redContent;
    }

    public final long getChipBackground() {
        return chipBackground;
    }

    public final long getAlertBorder() {
        return alertBorder;
    }

    public final long getRed() {
        return red;
    }

    public final long getChipText() {
        return chipText;
    }

    public final long getTabIndicator() {
        return tabIndicator;
    }

    /**
     * Returns yellow700, the same value as getWarningDark.
     */
    public final long getLightYellowContent() {
        return lightYellowContent;
    }

    public final long getChipLabelSelected() {
        return chipLabelSelected;
    }

    public final long getDividerSubtle() {
        return dividerSubtle;
    }

    public final long getLightYellow() {
        return lightYellow;
    }

    public final long getChipLabel() {
        return chipLabel;
    }

    public final long getTextCaption() {
        return textCaption;
    }

    public final long getAlertBody() {
        return alertBody;
    }

    public final long getChipBorder() {
        return chipBorder;
    }

    public final long getDividerStrong() {
        return dividerStrong;
    }

    public final long getSurfaceDefault() {
        return surfaceDefault;
    }

    public final long getChipContent() {
        return chipContent;
    }

    public final long getNeutralIcon() {
        return neutralIcon;
    }

    public final long getTextDefault() {
        return textDefault;
    }

    /**
     * Each gradient's start and end getters return equal values.
     */
    public final long getGradientBrightEnd() {
        return gradientBrightEnd;
    }

    public final long getPrimaryContentHover() {
        return primaryContentHover;
    }

    public final long getIconCaption() {
        return iconCaption;
    }

    public final long getBlackSecondary() {
        return blackSecondary;
    }

    public final long getGradientBrightStart() {
        return gradientBrightStart;
    }

    public final long getPrimaryContainerHover() {
        return primaryContainerHover;
    }

    public final long getBorderSubtle() {
        return borderSubtle;
    }

    public final long getBlack() {
        return black;
    }

    public final long getGradientRoyalEnd() {
        return gradientRoyalEnd;
    }

    public final long getSecondaryContentFocused() {
        return secondaryContentFocused;
    }

    public final long getSecondaryLabelFocused() {
        return secondaryLabelFocused;
    }

    public final long getErrorSubtle() {
        return errorSubtle;
    }

    public final long getGradientRoyalStart() {
        return gradientRoyalStart;
    }

    public final long getSecondaryContainerFocused() {
        return secondaryContainerFocused;
    }

    public final long getDividerDefault() {
        return dividerDefault;
    }

    public final long getErrorBorder() {
        return errorBorder;
    }

    public final long getGradientNavyEnd() {
        return gradientNavyEnd;
    }

    /**
     * Returns neutral50, like getPrimaryContent and getTertiaryContent.
     */
    public final long getPrimaryContentFocused() {
        return primaryContentFocused;
    }

    public final long getFieldErrorOutline() {
        return fieldErrorOutline;
    }

    public final long getErrorDefault() {
        return errorDefault;
    }

    public final long getGradientNavyStart() {
        return gradientNavyStart;
    }

    public final long getPrimaryContainerFocused() {
        return primaryContainerFocused;
    }

    public final long getFieldErrorBorder() {
        return fieldErrorBorder;
    }

    public final long getErrorStrong() {
        return errorStrong;
    }

    public final long getShimmerBaseEnd() {
        return shimmerBaseEnd;
    }

    public final long getPrimaryContent() {
        return primaryContent;
    }

    /**
     * Equal to getScrim's value, though built by its own call.
     */
    public final long getOverlayScrim() {
        return overlayScrim;
    }

    public final long getIconSubtle() {
        return iconSubtle;
    }

    public final long getShimmerBaseStart() {
        return shimmerBaseStart;
    }

    public final long getPrimaryContainer() {
        return primaryContainer;
    }

    public final long getScrim() {
        return scrim;
    }

    public final long getIconDisabled() {
        return iconDisabled;
    }

    public final long getShimmerMidEnd() {
        return shimmerMidEnd;
    }

    public final long getSecondaryContentPressed() {
        return secondaryContentPressed;
    }

    public final long getNeutralBackground() {
        return neutralBackground;
    }

    public final long getErrorText() {
        return errorText;
    }

    public final long getShimmerMidStart() {
        return shimmerMidStart;
    }

    public final long getSecondaryContainerPressed() {
        return secondaryContainerPressed;
    }

    public final long getSecondaryLabel() {
        return secondaryLabel;
    }

    public final long getErrorContainer() {
        return errorContainer;
    }

    public final long getShimmerEdgeEnd() {
        return shimmerEdgeEnd;
    }

    public final long getSecondaryContent() {
        return secondaryContent;
    }

    public final long getTertiaryContent() {
        return tertiaryContent;
    }

    public final long getErrorOutline() {
        return errorOutline;
    }

    public final long getShimmerEdgeStart() {
        return shimmerEdgeStart;
    }

    public final long getSecondaryContainer() {
        return secondaryContainer;
    }

    public final long getSuccessBackground() {
        return successBackground;
    }

    public final long getErrorSoft() {
        return errorSoft;
    }

    public final long getGradientSkyEnd() {
        return gradientSkyEnd;
    }

    public final long getPrimaryContentPressed() {
        return primaryContentPressed;
    }

    public final long getSuccessIcon() {
        return successIcon;
    }

    public final long getErrorContent() {
        return errorContent;
    }

    public final long getGradientSkyStart() {
        return gradientSkyStart;
    }

    public final long getPrimaryContainerPressed() {
        return primaryContainerPressed;
    }

    public final long getSuccessIndicator() {
        return successIndicator;
    }

    public final long getInfoText() {
        return infoText;
    }

    public final long getGradientOceanEnd() {
        return gradientOceanEnd;
    }

    public final long getSecondaryContentHover() {
        return secondaryContentHover;
    }

    public final long getSuccessMain() {
        return successMain;
    }

    public final long getInfoBorder() {
        return infoBorder;
    }

    public final long getGradientOceanStart() {
        return gradientOceanStart;
    }

    public final long getSecondaryContainerHover() {
        return secondaryContainerHover;
    }

    public final long getSuccessDark() {
        return successDark;
    }

    public final long getInfoDefault() {
        return infoDefault;
    }

    public final long getGradientDeepEnd() {
        return gradientDeepEnd;
    }

    public final long getPeachBorder() {
        return peachBorder;
    }

    public final long getSuccessTint() {
        return successTint;
    }

    public final long getInfoSoft() {
        return infoSoft;
    }

    public final long getGradientDeepStart() {
        return gradientDeepStart;
    }

    public final long getPeach() {
        return peach;
    }

    public final long getTabLabelSelected() {
        return tabLabelSelected;
    }

    public final long getInfoStrong() {
        return infoStrong;
    }

    public final long getWhiteContent() {
        return whiteContent;
    }

    public final long getAmber() {
        return amber;
    }

    /**
     * Returns neutral0, as do getBackgroundDefault, getDialogBackground and getFieldBackground.
     */
    public final long getMenuBackground() {
        return menuBackground;
    }

    public final long getBackgroundDefault() {
        return backgroundDefault;
    }

    public final long getUnspecifiedTint() {
        return unspecifiedTint;
    }

    public final long getGreenAccent() {
        return greenAccent;
    }

    public final long getWarningBackground() {
        return warningBackground;
    }

    public final long getAccentDefault() {
        return accentDefault;
    }

    public final long getWhite() {
        return white;
    }

    public final long getAmberContent() {
        return amberContent;
    }

    public final long getWarningIcon() {
        return warningIcon;
    }

    public final long getNeutralText() {
        return neutralText;
    }

    public final long getBlackTertiary() {
        return blackTertiary;
    }

    public final long getBlackContent() {
        return blackContent;
    }

    public final long getWarningIndicator() {
        return warningIndicator;
    }

    /**
     * Returns neutral300, also reached by getBorderSubtle and getFieldBorderDisabled.
     */
    public final long getBorderDefault() {
        return borderDefault;
    }

    public final long getSheetText() {
        return sheetText;
    }

    public final long getWarningMain() {
        return warningMain;
    }

    public final long getTextSubtle() {
        return textSubtle;
    }

    public final long getSheetBackground() {
        return sheetBackground;
    }

    public final long getWarningDark() {
        return warningDark;
    }

    public final long getIconDefault() {
        return iconDefault;
    }

    public final long getDialogBackground() {
        return dialogBackground;
    }

    public final long getWarningTint() {
        return warningTint;
    }

    public final long getBackgroundRaised() {
        return backgroundRaised;
    }

    public final long getSheetTitle() {
        return sheetTitle;
    }

    public final long getFieldBackground() {
        return fieldBackground;
    }

    /**
     * Returns a value built from its own literal, equal to getTextDefault's neutral900 only while
     * the two literals match.
     */
    public final long getAlertTitle() {
        return alertTitle;
    }
}
