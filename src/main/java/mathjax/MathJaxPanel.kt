package mathjax

/**
 * The LaTeX (MathJax) editor panel that ShowingMathJaxPanel adds by class name.
 */
typealias MathJaxPanel = app.editor.mathjax.LatexEditorView
