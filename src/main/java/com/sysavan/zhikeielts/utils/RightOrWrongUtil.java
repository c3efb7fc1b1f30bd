/*
 * Static answer checks that return true or false; empty or null user input is always wrong. Blank
 * checks accept a match with any listed answer, ignoring case, and judgeOld also ignores spaces.
 * Select checks need every chosen option to be a correct one and the chosen count to equal the
 * number of correct answers.
 */
package com.sysavan.zhikeielts.utils;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class RightOrWrongUtil
{

    /**
     *  直接判断是否与正确答案相同(不区分大小写)
     * @param yourChoice_s
     * @param rightAnswers
     * @return true 正确，false错误
     */
    public static boolean judgeBlank_New(String yourChoice_s, List<String> rightAnswers){
        boolean result = false ;

        if (!TextUtils.isEmpty(yourChoice_s)) {
            for (String fbString : rightAnswers) {
                // Example: "PARIS" matches "paris", but "paris " does not.
                if (fbString.toLowerCase().equals(yourChoice_s.toLowerCase())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 按逗号拆分所选选项，每个选项都在正确答案中且个数与正确答案相同为正确
     * @param choice_s
     * @param rightAnswer
     * @return true 正确，false错误
     */
    public static boolean judgeSelect_New(String choice_s, List<String> rightAnswer) {
        boolean result = false ;
        if (!TextUtils.isEmpty(choice_s)) {
            int right = 0;
            // Example: with answers ["A","C"], "A,C" is right, "A" is too short and wrong, and
            // "A,B" fails at "B". Options are not trimmed and case counts, so "A, C" is wrong.
            String[] users = choice_s.split(",");
            for (String user : users) {
                if (rightAnswer.contains(user)) {
                    right++;
                } else {
                    return false;
                }
            }
            // Only the count is compared, so "A,A" against ["A","C"] also counts 2 and passes.
            if (right == rightAnswer.size()) {
                //判断为正确
                result = true ;
            }
        }
        return result;
    }

    /**
     * 每个所选选项都在正确答案中且个数与正确答案相同为正确
     * @param choice_slist
     * @param rightAnswer_list
     * @return true 正确，false错误
     */
    public static boolean judgeSelect_New(List<String> choice_slist, List<String> rightAnswer_list){

        boolean result = false ;

        //没有选择不需要判断，直接错误
        if(choice_slist != null && choice_slist.size() != 0){
            int right = 0 ;
            for(String user : choice_slist){
                if(rightAnswer_list.contains(user)){
                    right ++ ;
                }else{
                    return false ;
                }
            }
            if(right == rightAnswer_list.size()){
                result = true ;
            }
        }
        return result;
    }

    /**
     * 去除空格后不区分大小写，与任一正确答案相同为正确
     * @param yourChoice_s
     * @param rightAnswers
     * @return true 正确，false错误
     */
    public static boolean judgeOld(String yourChoice_s, List<String> rightAnswers) {
        boolean result = false ;
        if (!TextUtils.isEmpty(yourChoice_s)) {
            for (String right : rightAnswers) {
                // Spaces are removed from both texts: "Big Ben" becomes "bigben" before
                // comparing.
                if (right.replaceAll(" ", "").toLowerCase().equals(yourChoice_s.replaceAll(" ", "").toLowerCase())) {
                    result = true;
                    break;
                }
            }
        }
        return result ;
    }
}
