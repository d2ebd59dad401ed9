/*
 * Shows one question received under the bundle key "model": its analysis, up to seven options in
 * fixed slots, the letters of the right options and a button for each knowledge point. initBundle
 * keeps the question and initData fills the views from the first entry of its question_small list.
 * Every slot is hidden first and only the ones that receive an option are shown again. Without a
 * question, nothing is filled in.
 */
package com.alvivel.rxt.app.controllers;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.KnowledgeInfo;
import com.alvivel.rxt.api.bean.OptionInfo;
import com.alvivel.rxt.api.bean.QuestionInfo;
import com.alvivel.rxt.app.widget.SingleElectionView;
import com.alvivel.rxt.base.fragments.BaseFragment;
import com.alvivel.rxt.util.HTMLUtil;

import net.oschina.common.widget.FlowLayout;

import java.util.List;

/**
 * 功能描述：识别结果Fragment
 */

public class RecognitionResultFragment extends BaseFragment {

    @BindView(R.id.tv_title)
    FlexibleRichTextView m_tv_title;

    /**
     * Slots are filled by an option's position in the list, not by its name.
     */
    @BindView(R.id.lay_A)
    SingleElectionView m_lay_A;
    @BindView(R.id.lay_B)
    SingleElectionView m_lay_B;
    @BindView(R.id.lay_C)
    SingleElectionView m_lay_C;
    @BindView(R.id.lay_D)
    SingleElectionView m_lay_D;
    @BindView(R.id.lay_E)
    SingleElectionView m_lay_E;
    @BindView(R.id.lay_F)
    SingleElectionView m_lay_F;
    @BindView(R.id.lay_G)
    SingleElectionView m_lay_G;

    @BindView(R.id.tv_answer_parse)
    FlexibleRichTextView m_tv_answer_parse;

    @BindView(R.id.tv_answer_result)
    TextView m_tv_answer_result;

    @BindView(R.id.lay_knowledge)
    FlowLayout m_lay_knowledge;

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
    }

    QuestionInfo errorQuestion;
    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if(bundle!=null){
            errorQuestion = (QuestionInfo)bundle.getSerializable("model");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if(errorQuestion!=null){
            // HTMLUtil first rewrites image tags, then fromHtml(...).toString() reduces the HTML
            // to plain text.
            m_tv_answer_parse.setText(Html.fromHtml(HTMLUtil.replaceImgTag(errorQuestion.getQuestion_analysis())).toString());
            // Needs at least one question_small entry; only the first one is shown.
            List<OptionInfo> listOption = errorQuestion.getQuestion_small().get(0).getOption();
            int index = 0;
            String correctAnswer = "";
            // Hiding every slot first leaves the unused ones hidden, e.g. a four-option question
            // shows A to D only.
            m_lay_A.setVisibility(View.GONE);
            m_lay_B.setVisibility(View.GONE);
            m_lay_C.setVisibility(View.GONE);
            m_lay_D.setVisibility(View.GONE);
            m_lay_E.setVisibility(View.GONE);
            m_lay_F.setVisibility(View.GONE);
            m_lay_G.setVisibility(View.GONE);
            for (OptionInfo optionInfo : listOption) {
                // Every right option is added in order, e.g. "AB". With none, correctAnswer stays "" and
                // the result reads "故选 ".
                if(optionInfo.getIs_right()==1){
                    correctAnswer += optionInfo.getOption_name();
                }
                // Options past the seventh fill no slot but still count toward correctAnswer.
                switch (index){
                    case 0:
                        m_lay_A.setTitle(Html.fromHtml(optionInfo.getOption_name()).toString(),Html.fromHtml(optionInfo.getOption_content()).toString());
                        m_lay_A.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        m_lay_B.setTitle(Html.fromHtml(optionInfo.getOption_name()).toString(),Html.fromHtml(optionInfo.getOption_content()).toString());
                        m_lay_B.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        m_lay_C.setTitle(Html.fromHtml(optionInfo.getOption_name()).toString(),Html.fromHtml(optionInfo.getOption_content()).toString());
                        m_lay_C.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        m_lay_D.setTitle(Html.fromHtml(optionInfo.getOption_name()).toString(),Html.fromHtml(optionInfo.getOption_content()).toString());
                        m_lay_D.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        m_lay_E.setTitle(Html.fromHtml(optionInfo.getOption_name()).toString(),Html.fromHtml(optionInfo.getOption_content()).toString());
                        m_lay_E.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        m_lay_F.setTitle(Html.fromHtml(optionInfo.getOption_name()).toString(),Html.fromHtml(optionInfo.getOption_content()).toString());
                        m_lay_F.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        m_lay_G.setTitle(Html.fromHtml(optionInfo.getOption_name()).toString(),Html.fromHtml(optionInfo.getOption_content()).toString());
                        m_lay_G.setVisibility(View.VISIBLE);
                        break;
                }
                index++;
            }
            m_tv_answer_result.setText("故选 "+correctAnswer);
            // The title is the question text with the correct option names appended after a space.
            m_tv_title.setText(Html.fromHtml(HTMLUtil.replaceImgTag(errorQuestion.getQuestion_small().get(0).getQuestion_small_content())+" "+correctAnswer).toString());
            // Each knowledge name becomes one button appended to the flow layout.
            List<KnowledgeInfo> knowledges = errorQuestion.getQuestion_small().get(0).getKnowledge();
            for (KnowledgeInfo knowledge : knowledges) {
                m_lay_knowledge.addView(createButton(knowledge.getKnowledge_name()));
            }
        }
    }

    private Button createButton(String text) {
        // Inflating against m_lay_knowledge gives the button that parent's layout params; with
        // attachToRoot false the caller adds it.
        Button btn = (Button) LayoutInflater.from(mContext).inflate(R.layout.fragment_rec_result_button,m_lay_knowledge, false);
        btn.setText(text);
        return btn;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recognition_result;
    }
}
