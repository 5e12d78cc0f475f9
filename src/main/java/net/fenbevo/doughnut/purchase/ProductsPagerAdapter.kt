/*
 * Pages through product groups, with one vertical RecyclerView per group, where each row shows one
 * product and a tap selects it. A tap updates the group's checked product and forwards it to a
 * PurchaseViewModel obtained from the hosting activity. It then rebinds every row so the checked
 * border moves. A row whose product has a time of zero shows only a progress bar.
 */
package net.fenbevo.doughnut.purchase

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import billing.PurchaseViewModel
import databinding.ItemProductBinding
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.purchase.domain.Product
import net.fenbevo.doughnut.purchase.domain.ProductGroup

class ProductsPagerAdapter(private val groups: Array<ProductGroup>) : PagerAdapter() {
    inner class ProductsAdapter(private val group: ProductGroup) : RecyclerView.Adapter<ProductsAdapter.ProductHolder>() {
        inner class ProductHolder(private val binding: ItemProductBinding) : RecyclerView.ViewHolder(binding.root) {
            fun bind(product: Product) {
                binding.root.setOnClickListener {
                    // Taps do nothing while the group has no checked product.
                    if (group.checked == null) return@setOnClickListener
                    // Tapping the product that is already checked is ignored, so nothing is sent
                    // to the view model again.
                    if (group.checked != product) {
                        // The group is updated before the rebind, because bind reads group.checked
                        // to choose the border.
                        group.check(product)
                        val activity = it.context as AppCompatActivity
                        // View model scoped to the hosting activity
                        val vm = ei.a_2.a(activity, null, null, { ci.a_2.c.a(activity, activity) }, PurchaseViewModel::class, null) as PurchaseViewModel
                        vm.selectProduct(product)
                        // The row's parent is the RecyclerView built in instantiateItem; rebinding
                        // all of its rows clears the old border and draws the new one.
                        val adapter = (it.parent as RecyclerView).adapter
                        if (adapter != null) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
                binding.wrap.setBackgroundResource(if (group.checked == product) R.drawable.product_cell_checked_border else 0)
                binding.price.text = product.displayPrice
                // A time of zero hides the price and the time and shows the progress bar. With a
                // time of 3, the price and the time plural for 3 are shown and the bar is gone.
                binding.price.visibility = if (product.time == 0) View.GONE else View.VISIBLE
                binding.time.text = binding.time.context.resources.getQuantityString(R.plurals.product_cell_time, product.time, product.time)
                binding.time.visibility = if (product.time == 0) View.GONE else View.VISIBLE
                binding.progressBar.visibility = if (product.time == 0) View.VISIBLE else View.GONE
            }
        }

        override fun getItemCount() = group.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductHolder {
            val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val binding = ItemProductBinding.inflate(inflater, parent, false)
            binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return ProductHolder(binding)
        }

        override fun onBindViewHolder(holder: ProductHolder, position: Int) {
            holder.bind(group[position])
        }
    }

    override fun getCount() = groups.size

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    /**
     * Each page gets a fresh RecyclerView for groups[position]. The view itself is returned as the
     * page key, which isViewFromObject and destroyItem rely on.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val rv = RecyclerView(container.context)
        rv.adapter = ProductsAdapter(groups[position])
        rv.layoutManager = LinearLayoutManager(rv.context)
        container.addView(rv)
        return rv
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
