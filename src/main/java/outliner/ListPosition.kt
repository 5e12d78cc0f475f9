/*
 * Wraps a list index as one of three kinds: none (fixed at -1), exact, or offset.
 */
package outliner

sealed class ListPosition(val index: Int) {

  class NoPosition : ListPosition(-1)
  class ExactPosition(index: Int) : ListPosition(index)
  class OffsetPosition(index: Int) : ListPosition(index)

  override fun toString() =
    "${javaClass.simpleName}(index=$index)"
}
