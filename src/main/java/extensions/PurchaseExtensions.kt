package extensions

import androidx.lifecycle.MutableLiveData
import net.fenbevo.donut.user.enums.ProductType

/**
 * Selects a product type again once the product pages exist, so the page, the tab and the checked
 * product follow it: the type chosen before, or the first type (BUNDLE) when none was chosen.
 */
fun selectProductType(productType: MutableLiveData<ProductType>) {
    productType.value = productType.value ?: ProductType.BUNDLE
}
