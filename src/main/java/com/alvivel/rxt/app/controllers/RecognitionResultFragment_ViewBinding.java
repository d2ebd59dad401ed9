/*
 * Connects RecognitionResultFragment's bound fields to views found under a root view and clears
 * them again. The constructor looks up each id and requires the view to exist and to have the
 * stated type. The quoted field name only goes into the error message. unbind nulls the same
 * fields and may run once per binding.
 */
package com.alvivel.rxt.app.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.alvivel.rxt.R;
import com.alvivel.rxt.app.widget.SingleElectionView;

import net.oschina.common.widget.FlowLayout;

public class RecognitionResultFragment_ViewBinding implements Unbinder {
  private RecognitionResultFragment target;

  @UiThread
  public RecognitionResultFragment_ViewBinding(RecognitionResultFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view cannot be cast to
    // the class.
    target.m_tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'm_tv_title'", FlexibleRichTextView.class);
    target.m_lay_A = Utils.findRequiredViewAsType(source, R.id.lay_A, "field 'm_lay_A'", SingleElectionView.class);
    target.m_lay_B = Utils.findRequiredViewAsType(source, R.id.lay_B, "field 'm_lay_B'", SingleElectionView.class);
    target.m_lay_C = Utils.findRequiredViewAsType(source, R.id.lay_C, "field 'm_lay_C'", SingleElectionView.class);
    target.m_lay_D = Utils.findRequiredViewAsType(source, R.id.lay_D, "field 'm_lay_D'", SingleElectionView.class);
    target.m_lay_E = Utils.findRequiredViewAsType(source, R.id.lay_E, "field 'm_lay_E'", SingleElectionView.class);
    target.m_lay_F = Utils.findRequiredViewAsType(source, R.id.lay_F, "field 'm_lay_F'", SingleElectionView.class);
    target.m_lay_G = Utils.findRequiredViewAsType(source, R.id.lay_G, "field 'm_lay_G'", SingleElectionView.class);
    target.m_tv_answer_parse = Utils.findRequiredViewAsType(source, R.id.tv_answer_parse, "field 'm_tv_answer_parse'", FlexibleRichTextView.class);
    target.m_tv_answer_result = Utils.findRequiredViewAsType(source, R.id.tv_answer_result, "field 'm_tv_answer_result'", TextView.class);
    target.m_lay_knowledge = Utils.findRequiredViewAsType(source, R.id.lay_knowledge, "field 'm_lay_knowledge'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecognitionResultFragment target = this.target;
    // A second unbind fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from keeping the old view hierarchy after unbinding.
    target.m_tv_title = null;
    target.m_lay_A = null;
    target.m_lay_B = null;
    target.m_lay_C = null;
    target.m_lay_D = null;
    target.m_lay_E = null;
    target.m_lay_F = null;
    target.m_lay_G = null;
    target.m_tv_answer_parse = null;
    target.m_tv_answer_result = null;
    target.m_lay_knowledge = null;
  }
}
