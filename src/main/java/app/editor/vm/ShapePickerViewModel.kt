/*
 * Chooses which shape values a picker offers based on the current ShapeType, and remembers the
 * selected shape. setShapeType stores the type and then detaches the view model. availableShapes
 * reads the stored type on every access, so it reflects the latest call.
 */
package app.editor.vm

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import net.fenbevo.donut.editor.model.enums.ArrowBeginShape
import net.fenbevo.donut.editor.model.enums.ArrowEndShape
import net.fenbevo.donut.editor.model.enums.BoundaryLineShape
import net.fenbevo.donut.editor.model.enums.BoundaryShape
import net.fenbevo.donut.editor.model.enums.BranchShape
import net.fenbevo.donut.editor.model.enums.CalloutShape
import net.fenbevo.donut.editor.model.enums.RelationshipLineShape
import net.fenbevo.donut.editor.model.enums.RelationshipShape
import net.fenbevo.donut.editor.model.enums.ShapeEnum
import net.fenbevo.donut.editor.model.enums.ShapeType
import net.fenbevo.donut.editor.model.enums.StructureShape
import net.fenbevo.donut.editor.model.enums.SummaryShape
import net.fenbevo.donut.editor.model.enums.TopicShape

class ShapePickerViewModel : BaseViewModel(), PanelModel {
    var selectedShape: ShapeEnum? = null
    /**
     * typeLive also exposes this field and returns this same LiveData object, so observing or
     * writing through either one affects both.
     */
    val shapeType = MutableLiveData<ShapeType>()
    var structures: Array<StructureShape> = arrayOf()

    /**
     * Computed on each read; with no type set, or with a type not listed here, the picker gets an
     * empty array.
     */
    val availableShapes: Array<out ShapeEnum>
        get() = when (shapeType.value) {
            ShapeType.BRANCH -> BranchShape.values()
            ShapeType.TOPIC -> TopicShape.values()
            ShapeType.BOUNDARY -> BoundaryShape.values()
            ShapeType.RELATIONSHIP -> RelationshipShape.values()
            ShapeType.BOUNDARY_LINE -> BoundaryLineShape.values()
            ShapeType.RELATIONSHIP_LINE -> RelationshipLineShape.values()
            ShapeType.STRUCTURE -> StructureShape.values()
            ShapeType.BEGIN -> ArrowBeginShape.values()
            ShapeType.END -> ArrowEndShape.values()
            ShapeType.SUMMARY -> SummaryShape.values()
            ShapeType.CALLOUT -> CalloutShape.values()
            else -> arrayOf()
        }

    fun setShapeType(type: ShapeType) {
        shapeType.value = type
        // detach runs only after the new type is in shapeType, so availableShapes already sees
        // that type.
        detach()
    }

    /** The shape type the picker shows (name the format panel uses). */
    val typeLive: MutableLiveData<ShapeType> get() = shapeType
}
