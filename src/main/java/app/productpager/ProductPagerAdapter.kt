/*
 * Pages through product groups, with one RecyclerView page per group listing that group's products
 * as rows. A row shows the product's price and a time plural text when its time is non-zero, and a
 * progress bar otherwise, and it highlights the group's checked product. Tapping another product
 * checks it in the group, passes it to the activity's PurchaseViewModel and rebinds the list so
 * the highlight moves.
 */
package app.productpager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.service.ProductDrawables
import app.service.ProductStrings
import app.ui.binding.ProgressOverlayBinding
import net.fenbevo.donut.user.domain.Product
import net.fenbevo.donut.user.domain.ProductGroup
import org.koin.androidx.viewmodel.ext.android.getViewModel
import purchase.PurchaseViewModel

class ProductPagerAdapter(
    private val groups: Array<ProductGroup>,
) :
    PagerAdapter() {

    /**
     * The page view returned by instantiateItem is itself the key object, so a page matches only
     * its own view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun getCount(): Int = groups.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page is added to the container here and removed again in destroyItem.
        return RecyclerView(container.context).also {
            it.adapter = ProductListAdapter(groups[position])
            it.layoutManager = LinearLayoutManager(it.context)
            container.addView(it)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }


    inner class ProductListAdapter(private val group: ProductGroup) : RecyclerView.Adapter<ProductListAdapter.ProductViewHolder>() {
        override fun getItemCount(): Int = group.size

        override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
            holder.bind(group[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
            return ProductViewHolder(ProgressOverlayBinding.inflate((parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater), parent, false).apply {
                root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        }

        inner class ProductViewHolder(
            private val binding: ProgressOverlayBinding,
        ) : RecyclerView.ViewHolder(binding.root) {
            fun bind(product: Product) {
                binding.root.setOnClickListener {
                    onProductClick(this@ProductListAdapter, product, it)
                }
                // Resource 0 clears the background, so only the checked product keeps the selected
                // look.
                binding.wrap.setBackgroundResource(if (group.checked == product) ProductDrawables.selectedBackground else 0)
                binding.label.text = product.getDisplayPrice()
                binding.label.visibility = if (product.time != 0) View.VISIBLE else View.GONE
                // time picks the plural form and is also passed as the number formatted into it.
                binding.messageView.text = binding.messageView.context.resources.getQuantityString(ProductStrings.timeQuantity, product.time, product.time)
                binding.messageView.visibility = if (product.time != 0) View.VISIBLE else View.GONE
                binding.progressBar.visibility = if (product.time != 0) View.GONE else View.VISIBLE
            }

            private fun onProductClick(p: ProductListAdapter, product: Product, view: View) {
                // Taps are ignored while the group has no checked product, and tapping the already
                // checked product changes nothing.
                if (p.group.checked == null) return
                if (p.group.checked != product) {
                    // Requires the row's context to be an AppCompatActivity; the whole list is
                    // redrawn so both the old and the new row swap background.
                    p.group.check(product)
                    (view.context as AppCompatActivity).getViewModel<PurchaseViewModel>().setCheckedProduct(product)
                    (view.parent as RecyclerView).adapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
