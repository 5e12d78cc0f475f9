package net.fenbevo.doughnut.editor.format.enums;

import com.google.gson.annotations.SerializedName;

import g.m;

import net.fenbevo.doughnut.editor.webview.JSAction;

@m(
        d1 = {"\u0000&\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\t\b\u0086\u0001\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u00012\u00020\u0002B\u000f\b\u0002\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005R\u0014\u0010\u0006\u001a\u00020\u0007X\u0096\u0004\u00a2\u0006\b\n\u0000\u001a\u0004\b\b\u0010\tR\u0014\u0010\n\u001a\u00020\u000bX\u0096\u0004\u00a2\u0006\b\n\u0000\u001a\u0004\b\f\u0010\rR\u0014\u0010\u0003\u001a\u00020\u0004X\u0096\u0004\u00a2\u0006\b\n\u0000\u001a\u0004\b\u000e\u0010\u000fj\u0002\b\u0010j\u0002\b\u0011j\u0002\b\u0012j\u0002\b\u0013\u00a8\u0006\u0014"},
        d2 = {"Lnet/fenbevo/doughnut/editor/format/enums/SummaryShape;", "", "Lnet/fenbevo/doughnut/editor/format/enums/ShapeEnum;", "value", "", "(Ljava/lang/String;ILjava/lang/String;)V", "action", "Lnet/fenbevo/doughnut/editor/webview/JSAction;", "getAction", "()Lnet/fenbevo/doughnut/editor/webview/JSAction;", "type", "Lnet/fenbevo/doughnut/editor/format/enums/ShapeType;", "getType", "()Lnet/fenbevo/doughnut/editor/format/enums/ShapeType;", "getValue", "()Ljava/lang/String;", "CURLY", "ANGLE", "SQUARE", "ROUND", "FenbeVo_gpRelease"},
        mv = {1, 1, 15}
)
public enum SummaryShape implements ShapeEnum {

    @SerializedName("org.fenbevo.summaryShape.curly")
    CURLY("org.fenbevo.summaryShape.curly"),

    @SerializedName("org.fenbevo.summaryShape.angle")
    ANGLE("org.fenbevo.summaryShape.angle"),

    @SerializedName("org.fenbevo.summaryShape.square")
    SQUARE("org.fenbevo.summaryShape.square"),

    @SerializedName("org.fenbevo.summaryShape.round")
    ROUND("org.fenbevo.summaryShape.round");

    private final String value;

    private final ShapeType type;

    private final JSAction action;

    private SummaryShape(String value) {
        this.value = value;
        this.type = ShapeType.SUMMARY;
        this.action = JSAction.CHANGE_SUMMARY_SHAPE;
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
