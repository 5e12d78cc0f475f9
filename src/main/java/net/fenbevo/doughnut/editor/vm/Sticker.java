package net.fenbevo.doughnut.editor.vm;

import kotlin.Metadata;

import net.fenbevo.doughnut.R;
import net.fenbevo.doughnut.editor.model.StickerGroup;

@Metadata(
        d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0011\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002R\u0019\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004\u00a2\u0006\n\n\u0002\u0010\b\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\t",
        d2 = {"Lnet/fenbevo/doughnut/editor/vm/Sticker;", "Lnet/fenbevo/doughnut/editor/vm/OpenableVm;", "()V", "groups", "", "Lnet/fenbevo/doughnut/editor/model/StickerGroup;", "getGroups", "()[Lnet/fenbevo/doughnut/editor/model/StickerGroup;", "[Lnet/fenbevo/doughnut/editor/model/StickerGroup;", "FenbeVo_gpRelease"},
        mv = {1, 1, 15}
)
public final class Sticker extends OpenableVm {
   private final StickerGroup[] groups;

   public final StickerGroup[] getGroups() {
      return this.groups;
   }

   public Sticker() {
      this.groups = new StickerGroup[]{new StickerGroup(R.string.sticker_group_business, new String[]{"business-bill", "business-briefcase", "business-calculator", "business-chat", "business-coffee", "business-contact", "business-customer", "business-email", "business-filesearch", "business-folder", "business-global", "business-inbox", "business-music", "business-news", "business-notebook", "business-presentation", "business-printer", "business-search", "business-target", "business-team", "business-time", "business-todolist", "business-trend", "business-usdollor", "business-voice", "business-workcard"}), new StickerGroup(R.string.sticker_group_education, new String[]{"education-atom", "education-balance", "education-beaker-flask", "education-billiards", "education-blackboard", "education-book", "education-dna", "education-drcap", "education-earphone", "education-flag", "education-glasses", "education-medal", "education-museum", "education-palette", "education-paperboat", "education-pen", "education-puzzle", "education-sand-clock", "education-schoolbag", "education-tellurium", "education-triangle"}), new StickerGroup(R.string.sticker_group_face, new String[]{"face-angry", "face-awkward", "face-boring", "face-cool", "face-cry", "face-embarrass", "face-fall-ill", "face-laugh", "face-like", "face-shy", "face-smile-through-tears", "face-smile", "face-surprise", "face-worried"}), new StickerGroup(R.string.sticker_group_other, new String[]{"other-box", "other-lock", "other-mouse", "other-organizationchart", "other-settings", "other-shopping", "other-storage"}), new StickerGroup(R.string.sticker_group_fruit, new String[]{"fruit-apple", "fruit-cherry", "fruit-grape", "fruit-lemon", "fruit-orange", "fruit-watermelon"}), new StickerGroup(R.string.sticker_group_travel, new String[]{"travel-beach", "travel-camera", "travel-map", "travel-motel", "travel-plane"}), new StickerGroup(R.string.sticker_group_sport, new String[]{"sport-basketball", "sport-dumbbell", "sport-skateboard", "sport-stopwatch", "sport-swim"}), new StickerGroup(R.string.sticker_group_weather, new String[]{"weather-lightening", "weather-moon", "weather-rain", "weather-snow", "weather-sunny"})};
   }
}
