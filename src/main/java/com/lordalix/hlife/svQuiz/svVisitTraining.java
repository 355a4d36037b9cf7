/*
 * Subclass of svQuestionAnswer that, once the base onCreate has run, keeps a reference to itself
 * in gUpdateActivity.
 */
package com.lordalix.hlife.svQuiz;

import android.os.Bundle;

import com.lordalix.hlife.svActivity.svQuestionAnswer;

public class svVisitTraining extends svQuestionAnswer{
	svVisitTraining gUpdateActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gUpdateActivity = this;
	}

}
