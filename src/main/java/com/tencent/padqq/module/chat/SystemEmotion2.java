/*
 * Builds the emoticon pages from sizes and spacings in an EmoDisplayData and inserts a tapped
 * emoticon at the chat input's cursor. The constructor runs initContent, buildPages and initData
 * in that order: initContent copies rows, columns, spacing and padding into the inherited fields,
 * and initData reads numRows, numColumns and extraSpacing from them, so it must come after.
 * setEditText must be called before any tap.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.text.SpannableString;

import com.tencent.msfqq2011.im.service.message.EmoWindow;
import com.tencent.padqq.global.type.EmoDisplayData;

public class SystemEmotion2 extends BaseEmotion2 {
	
	private int pageSize = 36;
	
	private ChatEditText chatEditText;
	
	protected SystemEmotion2(Context context, int emoHeight, EmoDisplayData displayData) {
		super(context, emoHeight,displayData);
		
		initContent();
		buildPages();
		initData();
	}

	@Override
	protected void initContent() {
		// The system emoticon height is reused as the image size passed to each page's adapter.
		extraSpacing = displayData.getSysEmoHeight();
		
		numRows = displayData.getSysRows();
		numColumns = displayData.getSysColumns();
		
		horizontalSpacing = displayData.getSysHorizontalSpace();
		verticalSpacing = displayData.getSysVerticalSpace();
		
		leftPadding = displayData.getSysLeftPadding();
		topPadding = displayData.getSysTopPadding();
		rightPadding = displayData.getSysRightPadding();
		bottomPadding = displayData.getSysBottomPadding();
	}

	public void insertEmo(int emoId) {
		String emoSymbolMsg = EmoWindow.idToEmoCode(emoId);
		emoSymbolMsg = EmoWindow.EmoCode2Symbol(emoSymbolMsg);
		SpannableString spannableString = EmoWindow.toShownEmoSpanMsg(emoSymbolMsg);
		
		int start = chatEditText.getSelectionStart();
		// A selection start of -1 means there is no cursor, so the emoticon is appended; otherwise
		// it is inserted at the cursor position.
		if (start == -1) {
			chatEditText.append(spannableString);
		}else {
			chatEditText.getEditableText().insert(start, spannableString);
		}
	}
	
	@Override
	public void setEditText(ChatEditText editText){
		chatEditText = editText;
	}
	
	@Override
	public void onItemClick(final EmoGridView parent, final int position){
		
		if(position < 0)
			return;
		
		int index = -1;
		
		int tempPageSize = pageSize;
		
		final int length = grids.length;
		for (int i = 0 ; i < length;i++){
			final EmoGridView view = grids[i];
			if(parent != view)
				continue;
			
			int startIndex = i * tempPageSize;
			index = startIndex + position;
			
			break;
		}

		if(index > -1){
			insertEmo(index);
		}
	}
	
	@Override
	public void onItemLongClick(final EmoGridView parent, final int position){
		
		if(position < 0)
			return;
		
		int index = -1;
		int tempPageSize = pageSize;
		
		final int length = grids.length;
		for (int i = 0 ; i < length;i++){
			final EmoGridView view = grids[i];
			if(parent != view)
				continue;
			
			int startIndex = i * tempPageSize;
			index = startIndex + position;
			
			final EmoGridView grid = grids[i];
			grid.getChildAt(position);
			
			break;
		}
	}
	
	@Override
	protected void initData() {
		int tempPageSize = numColumns * numRows;
		// pageSize is overwritten here so onItemClick maps taps with the same per-page count the
		// adapters use: with 3 rows and 7 columns, page 1 covers 21-41 and a tap on its cell 4
		// inserts emoticon 25.
		pageSize = tempPageSize;
		
		for (int i = 0; i < pageCount ; i++){
			EmoWindowAdapter emoWindowAdapter = new EmoWindowAdapter(context, extraSpacing);
			grids[i].setAdapter(emoWindowAdapter);
			if ((i+1)*tempPageSize < 106) {
				emoWindowAdapter.setRange(tempPageSize*i, (i+1)*tempPageSize-1);
			}else {
                emoWindowAdapter.setRange(tempPageSize*i, 106);
            }
			emoWindowAdapter.notifyDataSetChanged();
		}
		
	}

}
