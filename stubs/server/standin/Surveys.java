// Part of the server stand-in: the survey endpoints (SurveyProcessor) on www.service.example/investigation/.
// Tables: "surveys" (questionId, title, explain, startTime, endTime, updateTime, version, isResult = results shown after
// answering), "surveyQuestions" (questionId, title, status 1 single / 2 multiple / 3 image choice, selectedCount = most
// choices, 0 no limit, options, bigImages), "surveyAnswers" (questionId, userId, answers: per question "-1" or "0/2").
// The caller is the user signed in on the request's session.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Surveys {
	private static final String BASE = "www.service.example/investigation/";

	static void install() {
		// 50001: ids and versions of every survey
		Server.on(BASE + "refresh-ids.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> ids = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> survey : Server.table("surveys")) {
					ids.add(Server.map("id", survey.get("questionId"), "version", survey.get("version")));
				}
				return Server.ok("成功", ids);
			}
		});
		// 50002: the surveys of a comma-separated id list; status and answerStatus are 1 once the caller answered
		Server.on(BASE + "new-list.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (String id : r.get("ids").split(",")) {
					Map<String, Object> survey = Server.find("surveys", "questionId", id.trim());
					if (survey != null) {
						Map<String, Object> item = Server.pick(survey, "questionId", "title", "explain", "startTime", "endTime",
								"updateTime", "isResult", "version");
						Integer answered = Integer.valueOf(answerOf(r, id.trim()) != null ? 1 : 0);
						item.put("answerStatus", answered);
						item.put("status", answered);
						list.add(item);
					}
				}
				return Server.ok("成功", list);
			}
		});
		// 50003: the questions of an open survey
		Server.on(BASE + "getQuestionInfo.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				Map<String, Object> survey = Server.find("surveys", "questionId", r.get("questionId"));
				if (survey == null || ended(survey)) {
					return Server.refuse("该问卷已结束");
				}
				List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> q : Server.select("surveyQuestions", "questionId", r.get("questionId"))) {
					questions.add(Server.pick(q, "title", "status", "selectedCount", "options", "bigImages"));
				}
				return Server.ok("成功", questions);
			}
		});
		// 50004: the caller's answers, one per question in order, checked against the questions
		Server.on(BASE + "submitAnswer.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				String id = r.get("questionId");
				Map<String, Object> survey = Server.find("surveys", "questionId", id);
				if (survey == null || ended(survey)) {
					return Server.refuse("该问卷已结束");
				}
				if (Server.user(r) == null) {
					return Server.refuse("请先登录");
				}
				if (answerOf(r, id) != null) {
					return Server.refuse("您已参与过该问卷");
				}
				List<Map<String, Object>> questions = Server.select("surveyQuestions", "questionId", id);
				String[] answers = r.get("answers").split(",", -1);
				if (answers.length != questions.size()) {
					return Server.refuse("答案与题目不符");
				}
				for (int i = 0; i < answers.length; i++) {
					Map<String, Object> q = questions.get(i);
					if ("-1".equals(answers[i])) {
						continue;
					}
					String[] chosen = answers[i].split("/");
					int limit = Server.same(q.get("status"), 1) ? 1 : Integer.parseInt(String.valueOf(q.get("selectedCount")));
					if (limit > 0 && chosen.length > limit) {
						return Server.refuse("第" + (i + 1) + "题选择的数目超过限制");
					}
					for (String c : chosen) {
						if (!c.matches("\\d+") || Integer.parseInt(c) >= ((List<?>) q.get("options")).size()) {
							return Server.refuse("第" + (i + 1) + "题的选项不存在");
						}
					}
				}
				Server.insert("surveyAnswers", Server.map("questionId", id, "userId", Server.user(r).get("userId"), "answers", r.get("answers")));
				return Server.ok("提交成功", null);
			}
		});
		// 50005: per question the number who answered it and per option the number who chose it
		Server.on(BASE + "getReportInfo.json", new Server.Handler() {
			public Object answer(Server.Request r) {
				String id = r.get("questionId");
				Map<String, Object> survey = Server.find("surveys", "questionId", id);
				if (survey == null) {
					return Server.refuse("该问卷已结束");
				}
				if (!Server.same(survey.get("isResult"), 1)) {
					return Server.refuse("该问卷结果暂不公开");
				}
				List<Map<String, Object>> questions = Server.select("surveyQuestions", "questionId", id);
				List<Map<String, Object>> sheets = Server.select("surveyAnswers", "questionId", id);
				List<Map<String, Object>> report = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < questions.size(); i++) {
					List<?> options = (List<?>) questions.get(i).get("options");
					int[] counts = new int[options.size()];
					int num = 0;
					for (Map<String, Object> sheet : sheets) {
						String[] answers = String.valueOf(sheet.get("answers")).split(",", -1);
						if (i >= answers.length || "-1".equals(answers[i])) {
							continue;
						}
						num++;
						for (String c : answers[i].split("/")) {
							counts[Integer.parseInt(c)]++;
						}
					}
					List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
					for (int k = 0; k < counts.length; k++) {
						result.add(Server.map("title", options.get(k), "num", Integer.valueOf(counts[k])));
					}
					report.add(Server.map("title", questions.get(i).get("title"), "num", Integer.valueOf(num), "result", result));
				}
				return Server.ok("成功", report);
			}
		});
	}

	/** The caller's answers to a survey, or null. */
	private static Map<String, Object> answerOf(Server.Request r, String questionId) {
		for (Map<String, Object> sheet : Server.select("surveyAnswers", "questionId", questionId)) {
			if (Server.user(r) != null && Server.same(sheet.get("userId"), Server.user(r).get("userId"))) {
				return sheet;
			}
		}
		return null;
	}

	private static boolean ended(Map<String, Object> survey) {
		return String.valueOf(survey.get("endTime")).compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) < 0;
	}
}
