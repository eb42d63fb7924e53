/*
 * Stand-in for IGAWorks' AdPOPcorn tracer SDK (ATConstant): the plain UI strings of the
 * tracer's popups. AdPOPcornTracer shows progress as process + percent + " %" + complete.
 */
package com.igaworks.AdPOPcornTracerSDK.cores;

public class ATConstant
{
	public String network_error_title = "네트워크 오류";
	public String network_error_message = "네트워크 연결이 원활하지 않습니다. 잠시 후 다시 시도해 주세요.";
	public String retry = "다시 시도";
	public String confirm = "확인";
	public String process = "진행률 ";
	public String complete = " 완료";
}
