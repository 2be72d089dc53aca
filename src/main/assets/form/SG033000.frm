# Trade-signal chart (screen 330): the candles of CURRENT_CODE with the code's trade signal drawn
# over them (indicator "60": the band, the stop lines, the profit-rate box and the exit icon) and
# the signal's values above. The controller axis.custom.ChartTradeSignal asks PIBOSIGN for the
# signal and hands it, with the chart's period, to the ctSignalChart control.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbName 0,0,540,60]
FontSize=24
FontStyle=3
Margin=20,0,0,0
TextColor=#FFFFFF
BackColor=#1F3B63

[axLabel lbDayT 6,64,130,30]
Text=신호일
FontSize=15
TextColor=#888888
[axLabel lbDay 6,94,130,34]
FontSize=19
FontStyle=3

[axLabel lbSprcT 140,64,130,30]
Text=신호가
FontSize=15
TextColor=#888888
[axLabel lbSprc 140,94,130,34]
FontSize=19
FontStyle=3

[axLabel lbMpprT 274,64,130,30]
Text=최고가
FontSize=15
TextColor=#888888
[axLabel lbMppr 274,94,130,34]
FontSize=19
FontStyle=3

[axLabel lbCratT 408,64,126,30]
Text=수익률
FontSize=15
TextColor=#888888
[axLabel lbCrat 408,94,126,34]
FontSize=19
FontStyle=3
TextColor=#E0302D

[axLabel lbBandT 6,130,264,30]
Text=밴드
FontSize=15
TextColor=#888888
[axLabel lbBand 6,160,264,34]
FontSize=19

[axLabel lbSuprT 274,130,260,30]
Text=손절가
FontSize=15
TextColor=#888888
[axLabel lbSupr 274,160,260,34]
FontSize=19

[axButton btDay 6,200,90,46]
Text=일봉
FontSize=18
Image=btn_chart_01_dn.9.png
TextColor=#FFFFFF

[axButton btMinute 98,200,90,46]
Text=1분
FontSize=18
Image=btn_chart1.9.png

[axCheck ckCross 390,200,144,46]
Text=십자선
FontSize=16

[axObject ctSignalChart 0,250,540,600]
Class=AxChartTradeSignal

[axControl signal 0,0,0,0]
Class=ChartTradeSignal

[script]
local code = runtime:lu_pop("CURRENT_CODE") or ""
local period = "361"
lbName:lu_settext("매매신호  " .. code)

-- the period is set before the code (no request yet), then the code asks for the candles
function OnInit()
  form:lu_setrts(true)
  ctSignalChart:lu_setPeriod(tonumber(period))
  ctSignalChart:lu_requestTR(code)
  signal:requestTR("PIBOSIGN//" .. code)
end

-- another period: its candles, and the signal drawn again for it
function showPeriod(p)
  period = p
  ctSignalChart:lu_setPeriod(tonumber(p))
  signal:initialIndicator(p)
end

function btDay_OnClick()
  btDay:lu_setimage("btn_chart_01_dn.9.png")
  btMinute:lu_setimage("btn_chart1.9.png")
  btDay:lu_settextcolor(-1)
  btMinute:lu_settextcolor(-13421773)
  showPeriod("361")
end

function btMinute_OnClick()
  btMinute:lu_setimage("btn_chart_01_dn.9.png")
  btDay:lu_setimage("btn_chart1.9.png")
  btMinute:lu_settextcolor(-1)
  btDay:lu_settextcolor(-13421773)
  showPeriod("1")
end

function ckCross_OnClick(checked)
  ctSignalChart:lu_setInformationMode(checked == "1")
end

-- called by the controller with "MMDD||Sprc||Sdpr||Hdpr||Mppr||Supr||Crat"
function setLineInfo(info)
  local v = {}
  for part in (info .. "||"):gmatch("(.-)||") do v[#v + 1] = part end
  local day = v[1] or ""
  if #day == 4 then day = day:sub(1, 2) .. "/" .. day:sub(3, 4) end
  lbDay:lu_settext(day)
  lbSprc:lu_settext(v[2] or "")
  lbBand:lu_settext((v[3] or "") .. " ~ " .. (v[4] or ""))
  lbMppr:lu_settext(v[5] or "")
  lbSupr:lu_settext(v[6] or "")
  if (v[7] or "") ~= "" then
    lbCrat:lu_settext(v[7] .. "%")
  else
    lbCrat:lu_settext("")
  end
end

-- the signal has arrived: draw it over the chart of the period shown
function refreshChart(arg)
  signal:initialIndicator(period)
end
