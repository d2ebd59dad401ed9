/*
 * ButterKnife binding for TopicAnalysisAdapter.BookViewHolder: the constructor finds each
 * annotated view in the row and assigns it to the holder's field, and unbind clears those fields
 * again. A binding can be unbound only once.
 */
package com.alvivel.rxt.app.controllers.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.alvivel.rxt.R;
import com.alvivel.rxt.app.widget.SingleElectionView;

public class TopicAnalysisAdapter$BookViewHolder_ViewBinding implements Unbinder {
  private TopicAnalysisAdapter.BookViewHolder target;

  @UiThread
  public TopicAnalysisAdapter$BookViewHolder_ViewBinding(TopicAnalysisAdapter.BookViewHolder target,
      View source) {
    // The target is kept so that unbind can later null the same fields.
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.tv_exercise_question_order = Utils.findRequiredViewAsType(source, R.id.tv_exercise_question_order, "field 'tv_exercise_question_order'", TextView.class);
    target.tv_exercise_question_small_is_right = Utils.findRequiredViewAsType(source, R.id.tv_exercise_question_small_is_right, "field 'tv_exercise_question_small_is_right'", TextView.class);
    target.tv_question_small_content = Utils.findRequiredViewAsType(source, R.id.tv_question_small_content, "field 'tv_question_small_content'", FlexibleRichTextView.class);
    target.tv_question_analysis = Utils.findRequiredViewAsType(source, R.id.tv_question_analysis, "field 'tv_question_analysis'", FlexibleRichTextView.class);
    target.tv_question_answer = Utils.findRequiredViewAsType(source, R.id.tv_question_answer, "field 'tv_question_answer'", TextView.class);
    target.lay_A = Utils.findRequiredViewAsType(source, R.id.lay_A, "field 'lay_A'", SingleElectionView.class);
    target.lay_B = Utils.findRequiredViewAsType(source, R.id.lay_B, "field 'lay_B'", SingleElectionView.class);
    target.lay_C = Utils.findRequiredViewAsType(source, R.id.lay_C, "field 'lay_C'", SingleElectionView.class);
    target.lay_D = Utils.findRequiredViewAsType(source, R.id.lay_D, "field 'lay_D'", SingleElectionView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicAnalysisAdapter.BookViewHolder target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so this binding cannot be unbound again.
    this.target = null;

    target.tv_exercise_question_order = null;
    target.tv_exercise_question_small_is_right = null;
    target.tv_question_small_content = null;
    target.tv_question_analysis = null;
    target.tv_question_answer = null;
    target.lay_A = null;
    target.lay_B = null;
    target.lay_C = null;
    target.lay_D = null;
  }
}
