/*
 * A custom-emotion panel built on BaseEmotion2. initContent copies row, column, spacing and
 * padding sizes from EmoDisplayData. initData lists the chat_emotion folder, sorts the names and
 * gives each page grid a CusEmotionAdapter over its slice of them. Taps reported by a grid are
 * forwarded as the tapped child view to the listener set with setOnItemClickListener.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.view.View;

import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.global.type.EmoDisplayData;

import java.io.File;
import java.util.Arrays;

public class CustomEmotion extends BaseEmotion2{
	private View.OnClickListener onItemClickListener;

	protected CustomEmotion(Context context, int numPages, EmoDisplayData data) {
		super(context, numPages, data);
		
		// initContent runs first to set the sizes. initData reads numRows, numColumns and grids,
		// so it runs last.
		initContent();
		this.buildPages();
		initData();
	}

	@Override
	protected void initContent() {
		extraSpacing = displayData.getCusEmoHeight();
		numRows = displayData.getCusRows();
		numColumns = displayData.getCusColumns();

		horizontalSpacing = displayData.getCusHorizontalSpace();
		verticalSpacing = displayData.getCusVerticalSpace();
		leftPadding = displayData.getCusLeftPadding();
		topPadding = displayData.getCusTopPadding();
		rightPadding = displayData.getCusRightPadding();
		bottomPadding = displayData.getCusBottomPadding();
	}
	
	public void setPageIndex(int index){
		
	}
	
	public void setOnItemClickListener(View.OnClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void onItemClick(EmoGridView parent, int position) {
		if(onItemClickListener != null){
			// position is used as a child index of the grid.
			View view = parent.getChildAt(position);
			onItemClickListener.onClick(view);
		}
	}

	@Override
	public void onItemLongClick(EmoGridView parent, int position) {
		
	}

	@Override
	protected void initData() {
		File file1 = new File(AppFilePaths.PATH_CHAT_EMOTION + "chat_emotion");
		if (file1.exists()) {
			// list() returns null when the path cannot be read as a folder, and then no adapters
			// are set.
			String[] names = file1.list();
			if (names != null) {
				// Sorting gives a fixed order, so the same files land on the same pages each time.
				Arrays.sort(names);
				int numColumns = this.numColumns;
				int size = numColumns * this.numRows;
				// The page count comes from itemCount, not the number of files found. For example,
				// itemCount 30 with 4 rows of 6 gives size 24 and 2 pages, ranged 0 to 23 and 24
				// to 29.
				int pages = (int)Math.ceil((float)itemCount / size);
				for (int i = 0; i < pages; i++) {
					grids[i].setNumColumns(numColumns);
					CusEmotionAdapter adapter = new CusEmotionAdapter(context, names, displayData);
					grids[i].setAdapter(adapter);
					if((i + 1) * size < itemCount){
						adapter.setRange(i * size, (i + 1) * size - 1);
					}else{
						adapter.setRange(i * size, itemCount - 1);
					}
				}
			}
		}
	}
}
