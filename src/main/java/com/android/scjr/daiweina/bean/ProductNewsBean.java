/*
 * A product question together with its reply, held in CommentReplyModel.
 */
package com.android.scjr.daiweina.bean;

/**
 * 商品咨询及回复
 */
public class ProductNewsBean {
	private String Question;
	/**
	 * CommentReplyModel is a non-static inner class, so creating one by hand needs a
	 * ProductNewsBean instance.
	 */
	private CommentReplyModel CommentReply;

	public String getQuestion() {
		return Question;
	}

	public void setQuestion(String question) {
		Question = question;
	}

	public CommentReplyModel getCommentReply() {
		return CommentReply;
	}

	public void setCommentReply(CommentReplyModel commentReply) {
		CommentReply = commentReply;
	}

	public class CommentReplyModel {
		private String ReplyContent;

		public String getReplyContent() {
			return ReplyContent;
		}

		public void setReplyContent(String replyContent) {
			ReplyContent = replyContent;
		}

	}

}
