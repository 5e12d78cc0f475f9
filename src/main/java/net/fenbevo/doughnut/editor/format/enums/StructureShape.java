package net.fenbevo.doughnut.editor.format.enums;

import com.google.gson.annotations.SerializedName;

import g.m;

import net.fenbevo.doughnut.editor.webview.JSAction;

@m(
        d1 = {"\u0000&\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0013\b\u0086\u0001\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u00012\u00020\u0002B\u000f\b\u0002\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005R\u0014\u0010\u0006\u001a\u00020\u0007X\u0096\u0004\u00a2\u0006\b\n\u0000\u001a\u0004\b\b\u0010\tR\u0014\u0010\n\u001a\u00020\u000bX\u0096\u0004\u00a2\u0006\b\n\u0000\u001a\u0004\b\f\u0010\rR\u0014\u0010\u0003\u001a\u00020\u0004X\u0096\u0004\u00a2\u0006\b\n\u0000\u001a\u0004\b\u000e\u0010\u000fj\u0002\b\u0010j\u0002\b\u0011j\u0002\b\u0012j\u0002\b\u0013j\u0002\b\u0014j\u0002\b\u0015j\u0002\b\u0016j\u0002\b\u0017j\u0002\b\u0018j\u0002\b\u0019j\u0002\b\u001aj\u0002\b\u001bj\u0002\b\u001cj\u0002\b\u001d\u00a8\u0006\u001e"},
        d2 = {"Lnet/fenbevo/doughnut/editor/format/enums/StructureShape;", "", "Lnet/fenbevo/doughnut/editor/format/enums/ShapeEnum;", "value", "", "(Ljava/lang/String;ILjava/lang/String;)V", "action", "Lnet/fenbevo/doughnut/editor/webview/JSAction;", "getAction", "()Lnet/fenbevo/doughnut/editor/webview/JSAction;", "type", "Lnet/fenbevo/doughnut/editor/format/enums/ShapeType;", "getType", "()Lnet/fenbevo/doughnut/editor/format/enums/ShapeType;", "getValue", "()Ljava/lang/String;", "MAP_UNBALANCED", "MAP_CLOCKWISE", "ORG_DOWN", "ORG_UP", "TREE_RIGHT", "TREE_LEFT", "LOGIC_RIGHT", "LOGIC_LEFT", "TIMELINE_HORIZONTAL", "TIMELINE_VERTICAL", "FISHBONE_LEFT", "FISHBONE_RIGHT", "MATRIX_ROW", "MATRIX_COLUMN", "FenbeVo_gpRelease"},
        mv = {1, 1, 15}
)
public enum StructureShape implements ShapeEnum {

    @SerializedName("org.fenbevo.ui.map.unbalanced")
    MAP_UNBALANCED("org.fenbevo.ui.map.unbalanced"),

    @SerializedName("org.fenbevo.ui.map.clockwise")
    MAP_CLOCKWISE("org.fenbevo.ui.map.clockwise"),

    @SerializedName("org.fenbevo.ui.org-chart.down")
    ORG_DOWN("org.fenbevo.ui.org-chart.down"),

    @SerializedName("org.fenbevo.ui.org-chart.up")
    ORG_UP("org.fenbevo.ui.org-chart.up"),

    @SerializedName("org.fenbevo.ui.tree.right")
    TREE_RIGHT("org.fenbevo.ui.tree.right"),

    @SerializedName("org.fenbevo.ui.tree.left")
    TREE_LEFT("org.fenbevo.ui.tree.left"),

    @SerializedName("org.fenbevo.ui.logic.right")
    LOGIC_RIGHT("org.fenbevo.ui.logic.right"),

    @SerializedName("org.fenbevo.ui.logic.left")
    LOGIC_LEFT("org.fenbevo.ui.logic.left"),

    @SerializedName("org.fenbevo.ui.timeline.horizontal")
    TIMELINE_HORIZONTAL("org.fenbevo.ui.timeline.horizontal"),

    @SerializedName("org.fenbevo.ui.timeline.vertical")
    TIMELINE_VERTICAL("org.fenbevo.ui.timeline.vertical"),

    @SerializedName("org.fenbevo.ui.fishbone.leftHeaded")
    FISHBONE_LEFT("org.fenbevo.ui.fishbone.leftHeaded"),

    @SerializedName("org.fenbevo.ui.fishbone.rightHeaded")
    FISHBONE_RIGHT("org.fenbevo.ui.fishbone.rightHeaded"),

    @SerializedName("org.fenbevo.ui.spreadsheet")
    MATRIX_ROW("org.fenbevo.ui.spreadsheet"),

    @SerializedName("org.fenbevo.ui.spreadsheet.column")
    MATRIX_COLUMN("org.fenbevo.ui.spreadsheet.column");

    private final String value;

    private final ShapeType type;

    private final JSAction action;

    private StructureShape(String value) {
        this.value = value;
        this.type = ShapeType.STRUCTURE;
        this.action = JSAction.CHANGE_STRUCTURE_SHAPE;
    }

    @Override
    public JSAction getAction() {
        return action;
    }

    @Override
    public String getAssetName() {
        return ShapeEnum.DefaultImpls.getAssetName(this);
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public ShapeType getType() {
        return type;
    }

    @Override
    public String getTypeTag() {
        return ShapeEnum.DefaultImpls.getTypeTag(this);
    }

    @Override
    public String getValue() {
        return value;
    }
}
