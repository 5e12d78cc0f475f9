package pager

import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun OnboardPager(state: PagerState, beyondViewportPageCount: Int, modifier: Modifier, page: @Composable (Int) -> Unit) =
    HorizontalPager(state, modifier, beyondViewportPageCount = beyondViewportPageCount) { page(it) }
