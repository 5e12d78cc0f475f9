// STAND-IN: VolcEngine's subscription service, which lists the plans sold in China. It can't be
// reached here: no plan is listed.
package subscribe

import billing.ProductList

class EventSubscribeService {
    suspend fun loadProducts(): ProductList = ProductList.Empty
}
