package net.fenbevo.doughnut.editor.vm;

import android.arch.lifecycle.MutableLiveData;

import kotlin.Metadata;

import net.fenbevo.doughnut.editor.model.enums.ArrowBeginShape;
import net.fenbevo.doughnut.editor.model.enums.ArrowEndShape;
import net.fenbevo.doughnut.editor.model.enums.BoundaryLineShape;
import net.fenbevo.doughnut.editor.model.enums.BoundaryShape;
import net.fenbevo.doughnut.editor.model.enums.BranchShape;
import net.fenbevo.doughnut.editor.model.enums.CalloutShape;
import net.fenbevo.doughnut.editor.model.enums.RelationshipLineShape;
import net.fenbevo.doughnut.editor.model.enums.RelationshipShape;
import net.fenbevo.doughnut.editor.model.enums.ShapeEnum;
import net.fenbevo.doughnut.editor.model.enums.ShapeType;
import net.fenbevo.doughnut.editor.model.enums.StructureShape;
import net.fenbevo.doughnut.editor.model.enums.SummaryShape;
import net.fenbevo.doughnut.editor.model.enums.TopicShape;

@Metadata(
        d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0011\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0019\u001a\u00020\u001a2\u0006\u0010\u0014\u001a\u00020\u0016R\"\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004X\u0086\u000e\u00a2\u0006\u0010\n\u0002\u0010\n\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\tR\u001c\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u0019\u0010\u0011\u001a\n\u0012\u0006\b\u0001\u0012\u00020\f0\u00048F\u00a2\u0006\u0006\u001a\u0004\b\u0012\u0010\u0013R\u0017\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\u00160\u0015\u00a2\u0006\b\n\0\u001a\u0004\b\u0017\u0010\u0018\u00a8\u0006\u001b",
        d2 = {"Lnet/fenbevo/doughnut/editor/vm/Shape;", "Lnet/fenbevo/doughnut/editor/vm/OpenableVm;", "()V", "available", "", "Lnet/fenbevo/doughnut/editor/model/enums/StructureShape;", "getAvailable", "()[Lnet/fenbevo/doughnut/editor/model/enums/StructureShape;", "setAvailable", "([Lnet/fenbevo/doughnut/editor/model/enums/StructureShape;)V", "[Lnet/fenbevo/doughnut/editor/model/enums/StructureShape;", "current", "Lnet/fenbevo/doughnut/editor/model/enums/ShapeEnum;", "getCurrent", "()Lnet/fenbevo/doughnut/editor/model/enums/ShapeEnum;", "setCurrent", "(Lnet/fenbevo/doughnut/editor/model/enums/ShapeEnum;)V", "shapes", "getShapes", "()[Lnet/fenbevo/doughnut/editor/model/enums/ShapeEnum;", "type", "Landroid/arch/lifecycle/MutableLiveData;", "Lnet/fenbevo/doughnut/editor/model/enums/ShapeType;", "getType", "()Landroid/arch/lifecycle/MutableLiveData;", "open", "", "FenbeVo_gpRelease"},
        mv = {1, 1, 15}
)
public final class Shape extends OpenableVm {
   private ShapeEnum current;
   private final MutableLiveData<ShapeType> type = new MutableLiveData<>();
   private StructureShape[] available = new StructureShape[0];

   public final ShapeEnum getCurrent() {
      return this.current;
   }

   public final void setCurrent(ShapeEnum current) {
      this.current = current;
   }

   public final MutableLiveData<ShapeType> getType() {
      return this.type;
   }

   public final void open(ShapeType type) {
      this.type.b(type);
      this.open();
   }

   public final StructureShape[] getAvailable() {
      return this.available;
   }

   public final void setAvailable(StructureShape[] available) {
      this.available = available;
   }

   // Shapes selectable for the currently opened shape type
   public final ShapeEnum[] getShapes() {
      ShapeType shapeType = this.type.a();
      ShapeEnum[] shapes;
      if (shapeType != null) {
         switch (shapeType) {
            case STRUCTURE:
               shapes = StructureShape.values();
               return shapes;
            case TOPIC:
               shapes = TopicShape.values();
               return shapes;
            case BRANCH:
               shapes = BranchShape.values();
               return shapes;
            case BOUNDARY:
               shapes = BoundaryShape.values();
               return shapes;
            case BOUNDARY_LINE:
               shapes = BoundaryLineShape.values();
               return shapes;
            case RELATIONSHIP:
               shapes = RelationshipShape.values();
               return shapes;
            case RELATIONSHIP_LINE:
               shapes = RelationshipLineShape.values();
               return shapes;
            case BEGIN:
               shapes = ArrowBeginShape.values();
               return shapes;
            case END:
               shapes = ArrowEndShape.values();
               return shapes;
            case SUMMARY:
               shapes = SummaryShape.values();
               return shapes;
            case CALLOUT:
               shapes = CalloutShape.values();
               return shapes;
         }
      }

      shapes = new ShapeEnum[0];
      return shapes;
   }
}
