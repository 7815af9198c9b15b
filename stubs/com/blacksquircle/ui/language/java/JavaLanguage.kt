// Stand-in for the Java language of EditorKit (language-java is not served): keyword, string,
// comment and number colouring, suggestions of Java keywords and of the file's words, no parse errors.
package com.blacksquircle.ui.language.java

import com.blacksquircle.ui.language.base.Language
import com.blacksquircle.ui.language.base.model.ColorScheme
import com.blacksquircle.ui.language.base.model.ParseResult
import com.blacksquircle.ui.language.base.model.Suggestion
import com.blacksquircle.ui.language.base.parser.LanguageParser
import com.blacksquircle.ui.language.base.provider.SuggestionProvider
import com.blacksquircle.ui.language.base.span.StyleSpan
import com.blacksquircle.ui.language.base.span.SyntaxHighlightSpan
import com.blacksquircle.ui.language.base.styler.LanguageStyler
import com.blacksquircle.ui.language.base.utils.WordsManager

class JavaLanguage : Language {

    override fun getName() = "java"

    override fun getParser() = parser

    private val provider = JavaProvider()

    override fun getProvider(): SuggestionProvider = provider

    override fun getStyler() = styler

    private class JavaProvider : SuggestionProvider {
        private val wordsManager = WordsManager()

        override fun getAll(): Set<Suggestion> = keywordSuggestions + wordsManager.getWords()
        override fun processLine(lineNumber: Int, text: String) = wordsManager.processLine(lineNumber, text)
        override fun deleteLine(lineNumber: Int) = wordsManager.deleteLine(lineNumber)
        override fun clearLines() = wordsManager.clearLines()
    }

    companion object {
        val KEYWORDS = ("abstract assert boolean break byte case catch char class const continue default do " +
            "double else enum extends final finally float for goto if implements import instanceof int " +
            "interface long native new package private protected public return short static strictfp " +
            "super switch synchronized this throw throws transient try void volatile while true false null var")
            .split(" ")

        private val keywordSuggestions = KEYWORDS.map { Suggestion(Suggestion.Type.NONE, it, "") }.toSet()

        // Comments first, so a keyword inside one is not coloured as a keyword.
        private val TOKENS = Regex(
            "(//[^\\n]*|/\\*[\\s\\S]*?\\*/)|(\"(?:\\\\.|[^\"\\\\\\n])*\"|'(?:\\\\.|[^'\\\\\\n])*')" +
                "|\\b(" + KEYWORDS.joinToString("|") + ")\\b|\\b(\\d+(?:\\.\\d+)?[fFdDlL]?)\\b"
        )

        private val parser = object : LanguageParser {
            override fun execute(name: String, source: String) = ParseResult(null)
        }

        private val styler = object : LanguageStyler {
            override fun execute(source: String, scheme: ColorScheme): List<SyntaxHighlightSpan> =
                TOKENS.findAll(source).map { match ->
                    val color = when {
                        match.groups[1] != null -> scheme.commentColor
                        match.groups[2] != null -> scheme.stringColor
                        match.groups[3] != null -> scheme.keywordColor
                        else -> scheme.numberColor
                    }
                    SyntaxHighlightSpan(StyleSpan(color), match.range.first, match.range.last + 1)
                }.toList()
        }
    }
}
