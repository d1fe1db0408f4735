/*
 * Binds DataLuckCard items to image-only cards in one of two layouts, chosen at construction. The
 * layout resource id is also the view type, so onCreateDefaultViewHolder inflates it directly. The
 * detail layout resizes the image to a quarter of the screen width before loading. The home layout
 * keeps its own size. Each layout loads the icon through ImageLoader with its own placeholder.
 */
package com.core.app.lucky.calendar.huangli.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.common.UiUtil;
import com.core.app.lucky.calendar.huangli.model.DataLuckCard;
import com.core.app.lucky.calendar.library.glide.ImageLoader;
import com.core.app.lucky.calendarview.BaseRecyclerViewAdapter;

/**
 * 幸运卡的Adapter
 *
 */
public class HuangLiLuckCardAdapter extends BaseRecyclerViewAdapter<DataLuckCard> {
  /**
   * These layout ids double as the item type. Any other value passed to the constructor is still
   * inflated, but onBindViewHolder loads no image for it.
   */
  public static final int ITEM_TYPE_DETAIL = R.layout.item_huangli_luck_card;
  public static final int ITEM_TYPE_HOME = R.layout.item_home_huangli_luck_card;
  private static final float DETAIL_ITEM_H_W_RATIO = 1.408F; // 详情页上图片高宽比

  private int mItemType;

  public HuangLiLuckCardAdapter(Context context, int itemType) {
    super(context);
    mItemType = itemType;
  }

  @Override protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent,
      int viewType) {
    // viewType here is the layout id returned by getItemViewType.
    View view = mInflater.inflate(viewType, parent, false);
    return new LuckCardViewHolder(view);
  }

  @Override protected void onBindViewHolder(RecyclerView.ViewHolder holder, DataLuckCard object,
      int position) {
    LuckCardViewHolder viewHolder = (LuckCardViewHolder) holder;
    if (mItemType == ITEM_TYPE_DETAIL) {
      // Example: on a 1080 px wide screen with a 6 px margin, the width is 270 − 12 = 258 and the
      // height is (int)(258 × 1.408) = 363.
      ViewGroup.LayoutParams params = viewHolder.mCardImg.getLayoutParams();
      // 减法考虑到了item间的间隙
      params.width =
          UiUtil.getScreenWidth() / 4 - 2 * mContext.getResources().getDimensionPixelSize(
              R.dimen.huangli_luck_card_margin_h);
      params.height = (int) (params.width * DETAIL_ITEM_H_W_RATIO); // 使用宽获得高
      viewHolder.mCardImg.setLayoutParams(params);

      ImageLoader.loadImage(mContext, object.getIcon(), viewHolder.mCardImg,
          R.drawable.ic_huangli_luck_card);
    } else if (mItemType == ITEM_TYPE_HOME) {
      ImageLoader.loadImage(mContext, object.getIcon(), viewHolder.mCardImg,
          R.drawable.ic_home_huangli_luck_card);
    }
  }

  /**
   * Every position has the same type, so all items share one layout.
   */
  @Override public int getItemViewType(int position) {
    return mItemType;
  }

  private static class LuckCardViewHolder extends RecyclerView.ViewHolder {
    private ImageView mCardImg;

    LuckCardViewHolder(@NonNull View itemView) {
      super(itemView);
      mCardImg = itemView.findViewById(R.id.huangli_luck_card_img);
    }
  }
}
