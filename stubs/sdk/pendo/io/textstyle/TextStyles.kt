// Stand-in for the Pendo SDK's text style values (sdk.pendo.io.textstyle, not served here).
package sdk.pendo.io.textstyle

enum class TextWeight { NORMAL, BOLD }

enum class FontStyleType { NORMAL, ITALIC }
