/*
 * Fills each emoticon page grid with six columns of up to 36 emoticons and turns a tap on a cell
 * into an emoticon inserted in the chat input box. The inherited grids array must already hold
 * pageCount grids when the constructor calls initContent, and setEditText must be called before a
 * tap is handled.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.text.SpannableString;

import com.tencent.msfqq2011.im.service.message.EmoWindow;

public class SystemEmotion extends BaseEmotion {
	
	private int pageSize = 36;
	
	private ChatEditText chatEditText;

	protected SystemEmotion(Context context) {
		super(context);
		
		initContent();
	}

	/**
	 * Appends the emoticon code at the end, then re-renders the whole text through EmoWindow as a
	 * span and moves the cursor to the end.
	 */
	public void insertEmo(int index) {
		String emoMsg = EmoWindow.idToEmoCode(index);
		EmoWindow.EmoCode2Symbol(emoMsg);
		context.getResources();
		
		chatEditText.append(emoMsg);
		
		String msg = EmoWindow.EmoCode2Symbol(chatEditText.getText().toString());
		SpannableString emoMsgSpan = EmoWindow.toShownEmoSpanMsg(msg);
		chatEditText.setText(emoMsgSpan != null ? emoMsgSpan : msg);
		int l = chatEditText.getText().length();
		chatEditText.setSelection(l);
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
			
			// The global index is page number times page size plus position: cell 5 on the second
			// grid is 36 + 5 = 41.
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
	protected void initContent() {
		int tempPageSize = pageSize;
		
		for (int i = 0; i < pageCount ; i++){
			grids[i].setNumColumns(6);
			EmoWindowAdapter emoWindowAdapter = new EmoWindowAdapter(context, 33);	    
			grids[i].setAdapter(emoWindowAdapter);
			// The last page ends at index 106: with 36 per page the ranges are 0-35, 36-71 and
			// 72-106.
			if ((i+1)*tempPageSize < 106) {
				emoWindowAdapter.setRange(tempPageSize*i, (i+1)*tempPageSize-1);
			}else {
                emoWindowAdapter.setRange(tempPageSize*i, 106);
            }
			emoWindowAdapter.notifyDataSetChanged();
		}
		
	}

}
