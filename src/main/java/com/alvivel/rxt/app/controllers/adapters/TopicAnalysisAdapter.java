/*
 * Renders each QuestionInfo as an analysis row: its order number, whether its first small question
 * was answered right, that question's content with up to four options A to D, the right option
 * names, and the analysis text. Only the first entry of exercise_question_small is read. Options
 * past the fourth still count toward the answer text but get no view.
 */
package com.alvivel.rxt.app.controllers.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.OptionInfo;
import com.alvivel.rxt.api.bean.QuestionInfo;
import com.alvivel.rxt.api.bean.QuestionSmallInfo;
import com.alvivel.rxt.app.widget.SingleElectionView;
import com.alvivel.rxt.base.adapter.BaseGeneralRecyclerAdapter;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.util.HTMLUtil;

public class TopicAnalysisAdapter extends BaseGeneralRecyclerAdapter<QuestionInfo> implements BaseRecyclerAdapter.OnLoadingHeaderCallBack {

    public TopicAnalysisAdapter(Callback callback, int display_mode) {
        super(callback, display_mode);
        // Registers itself with the base adapter as the source of header holders.
        setOnLoadingHeaderCallBack(this);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.item_list_topicanalysis,parent,false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder h, QuestionInfo item, int position) {
        BookViewHolder holder = (BookViewHolder) h;

        //题目排序
        holder.tv_exercise_question_order.setText(String.valueOf(item.getExercise_question_order()));
        // Needs at least one small question; only the first one is shown.
        QuestionSmallInfo questionSmallInfo = item.getExercise_question_small().get(0); // 习题小题信息

        int exercise_question_small_is_right = questionSmallInfo.getExercise_question_small_is_right();
        // 0, 1 and 2 map to not done, right and wrong; any other value leaves the text as it was.
        switch (exercise_question_small_is_right) {
            case 0:
                holder.tv_exercise_question_small_is_right.setText("未做");
                break;
            case 1:
                holder.tv_exercise_question_small_is_right.setText("正确");
                break;
            case 2:
                holder.tv_exercise_question_small_is_right.setText("错误");
                break;
        }

        // 小题选项
        holder.lay_A.setVisibility(View.GONE);
        holder.lay_B.setVisibility(View.GONE);
        holder.lay_C.setVisibility(View.GONE);
        holder.lay_D.setVisibility(View.GONE);
        QuestionSmallInfo questionSmall = questionSmallInfo.getQuestion_small();
        // Image tags are replaced first, then the HTML is flattened to plain text.
        holder.tv_question_small_content.setText(Html.fromHtml(HTMLUtil.replaceImgTag(questionSmall.getQuestion_small_content())).toString());
        int index = 0;
        String correctAnswer = "";
        // The student's answer is matched against option names by substring.
        String myAnswer = questionSmallInfo.getExercise_question_small_answer();
        for (OptionInfo opt: questionSmall.getOption()) {
            // Joins the names of right options with commas, e.g. right options A and C give "A,C".
            if (opt.getIs_right() == 1) {
                if (correctAnswer != "")
                    correctAnswer += ",";
                correctAnswer += opt.getOption_name();
            }
            switch (index) {
                case 0:
                    holder.lay_A.setVisibility(View.VISIBLE);
                    // Options found in the answer get the right/wrong state and the marked title;
                    // an answer "AC" marks both A and C.
                    if (myAnswer.contains(opt.getOption_name())) {
                        holder.lay_A.setIsRight(exercise_question_small_is_right);
                        holder.lay_A.setTitle(opt.getOption_name(), opt.getOption_content(), exercise_question_small_is_right);
                    } else
                        holder.lay_A.setTitle(opt.getOption_name(), opt.getOption_content());
                    break;
                case 1:
                    holder.lay_B.setVisibility(View.VISIBLE);
                    if (myAnswer.contains(opt.getOption_name())) {
                        holder.lay_B.setIsRight(exercise_question_small_is_right);
                        holder.lay_B.setTitle(opt.getOption_name(), opt.getOption_content(), exercise_question_small_is_right);
                    } else
                        holder.lay_B.setTitle(opt.getOption_name(), opt.getOption_content());
                    break;
                case 2:
                    holder.lay_C.setVisibility(View.VISIBLE);
                    if (myAnswer.contains(opt.getOption_name())) {
                        holder.lay_C.setIsRight(exercise_question_small_is_right);
                        holder.lay_C.setTitle(opt.getOption_name(), opt.getOption_content(), exercise_question_small_is_right);
                    } else
                        holder.lay_C.setTitle(opt.getOption_name(), opt.getOption_content());
                    break;
                case 3:
                    holder.lay_D.setVisibility(View.VISIBLE);
                    if (myAnswer.contains(opt.getOption_name())) {
                        holder.lay_D.setIsRight(exercise_question_small_is_right);
                        holder.lay_D.setTitle(opt.getOption_name(), opt.getOption_content(), exercise_question_small_is_right);
                    } else
                        holder.lay_D.setTitle(opt.getOption_name(), opt.getOption_content());
                    break;

            }
            // index picks the view slot; from the fifth option on, no case matches and nothing is
            // shown.
            index++;
        }

        // 正确答案
        holder.tv_question_answer.setText("答案  " + correctAnswer);

        // 解析
        holder.tv_question_analysis.setText(Html.fromHtml(HTMLUtil.replaceImgTag(item.getQuestion().getQuestion_analysis())).toString());
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent) {
        // The header holder wraps mHeaderView, which the base adapter holds.
        return new HeaderViewHolder(mHeaderView);
    }

    @Override
    public void onBindHeaderHolder(RecyclerView.ViewHolder holder, int position) {

    }

    static class BookViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_exercise_question_order)
        TextView tv_exercise_question_order;
        @BindView(R.id.tv_exercise_question_small_is_right)
        TextView tv_exercise_question_small_is_right;
        @BindView(R.id.tv_question_small_content)
        FlexibleRichTextView tv_question_small_content;
        @BindView(R.id.tv_question_analysis)
        FlexibleRichTextView tv_question_analysis;
        @BindView(R.id.tv_question_answer)
        TextView tv_question_answer;
        @BindView(R.id.lay_A)
        SingleElectionView lay_A;
        @BindView(R.id.lay_B)
        SingleElectionView lay_B;
        @BindView(R.id.lay_C)
        SingleElectionView lay_C;
        @BindView(R.id.lay_D)
        SingleElectionView lay_D;

        /**
         * Fills the annotated fields from views inside this row.
         */
        BookViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
