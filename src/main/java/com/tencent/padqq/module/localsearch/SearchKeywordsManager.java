/*
 * Keeps a per-account search keyword history of at most ten entries, most recent first. The
 * history is stored as one space-separated string in a private SharedPreferences file, under a key
 * made of the uin plus "searchkey". addKeyword reads the list with getKeywords, reorders it and
 * writes it back through saveKeywords, while clearKeywords removes the key.
 */
package com.tencent.padqq.module.localsearch;

import android.content.Context;
import android.content.SharedPreferences;

public class SearchKeywordsManager
{
 private Context context;
 private SharedPreferences preferences;
 private String preferenceName = "qqhd_searchkey";
 private final int maxKeywords = 10;
 private String uin;

 public SearchKeywordsManager(Context context, String uin)
 {
  this.context = context;
  this.uin = uin;
  preferences = this.context.getSharedPreferences(preferenceName,
          Context.MODE_PRIVATE);
 }

 /*
  * 该关键字符不再历史记录中
  */
 private boolean isNewKeyword(String keyword)
 {
  String[] keywords = getKeywords();
  boolean is = true;
  for (int i = 0; i < keywords.length; i++)
  {
   if (keywords[i].equals(keyword))
   {
    is = false;
    break;
   }
  }
  return is;
 }

 /*
  * 保存到全部的记录中
  */
 private void saveKeywords(String keywords)
 {
  SharedPreferences.Editor editor = preferences.edit();

  editor.putString(uin + "searchkey", keywords);

  editor.commit();
 }

 public void addKeyword(String keyword)
 {

  String[] keywords = getKeywords();
  // need is the highest index that shifts down one slot: 9 when the list is full, or the index of
  // an existing copy, which overrides 9.
  int need = -1;

  if (keywords.length == maxKeywords)
  {
   need = maxKeywords - 1;
  }

  for (int i = 0; i < keywords.length; i++)
  {
   if (keywords[i].equals(keyword))
   {
    need = i;
   }
  }

  String allkeywords = "";
  if (need != -1)
  {
   // 已存在或记录已满：移到最前
   for (int i = need - 1; i >= 0; i--)
   {
    keywords[i + 1] = keywords[i];
   }
   keywords[0] = keyword;
   for (int i = 0; i < keywords.length; i++)
   {
    allkeywords += keywords[i];
    allkeywords += " ";
   }

  }
  else
  {
   allkeywords = keyword + " ";
   for (int i = 0; i < keywords.length; i++)
   {
    allkeywords += keywords[i];
    allkeywords += " ";
   }
  }

  // 接着保存
  if (allkeywords.length() != 0)
  {
   saveKeywords(allkeywords);
  }
 }

 public String[] getKeywords()
 {
  // The default single space splits to an empty array, so an account with no history gets length
  // 0. A stored keyword containing spaces comes back as several entries.
  String keywords = preferences.getString(uin + "searchkey", " ");// 用空格分割
  return keywords.split(" ");
 }

 /*
  * 清除历史保存
  */
 public void clearKeywords()
 {
  SharedPreferences.Editor editor = preferences.edit();

  editor.remove(uin + "searchkey");

  editor.commit();
 }
}
