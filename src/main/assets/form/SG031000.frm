# AI chart (screen 310): the candle chart of CURRENT_CODE. The controller axis.custom.ChartView
# drives the AIChart control (AxAIChartView): day/week/month buttons, minute and tick combos,
# block/major layouts, the crosshair, seven indicator toggles and the display settings. The
# chart view code "P" (CHART_VIEW_GBN) keeps this view's period, toggles and crosshair apart from
# the other chart views; all are saved and come back when the chart is opened again.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbName 0,0,540,60]
FontSize=24
FontStyle=3
Margin=20,0,0,0
TextColor=#FFFFFF
BackColor=#1F3B63

# the code and its kind ("0" stock, "1" futures, "2" overseas) the controller requests with
[axEdit etCode 0,0,10,10]
Visible=false

[axEdit etGbn 0,0,10,10]
Visible=false

# "Jisu" on index charts turns the volume-by-price blocks off
[axLabel lbType 0,0,10,10]
Visible=false

[axButton btnChart01 6,66,60,48]
Text=일
FontSize=20
Image=btn_chart1.9.png

[axButton btnChart02 68,66,60,48]
Text=주
FontSize=20
Image=btn_chart1.9.png

[axButton btnChart03 130,66,60,48]
Text=월
FontSize=20
Image=btn_chart1.9.png

# entry "00" is the combo's own name: choosing it changes nothing
[axCombo cbMinute 192,66,112,48]
Data=00분`011분`033분`055분`1010분`1515분`3030분`6060분`9090분
CodeLen=2
FontSize=20
Image=btn_chart2.9.png

[axImageView iv_min_arrow 286,86,14,10]
Image=btn_mintickarrow.png

[axCombo cbTick 306,66,112,48]
Data=00틱`011틱`033틱`055틱`1010틱`1515틱`3030틱`6060틱`9090틱
CodeLen=2
FontSize=20
Image=btn_chart2.9.png

[axImageView iv_tick_arrow 400,86,14,10]
Image=btn_mintickarrow.png

# 90 ticks in one tap; the tick combo's 90 entry does the same
[axButton btnChart04 420,66,58,48]
Text=90틱
FontSize=18
Image=btn_chart1.9.png
Visible=false

[axButton btnChart08 482,66,52,48]
Image=icon_chart1.png

[axButton btnChart05 6,118,84,44]
Text=기본
FontSize=18
Image=btn_chart1.9.png

[axButton btnChart06 92,118,84,44]
Text=주체별
FontSize=18
Image=btn_chart1.9.png

[axCheck ckVolume 182,118,90,44]
Text=거래량
FontSize=16
Checked=true

[axCheck ckBlock 272,118,90,44]
Text=매물대
FontSize=16

[axCheck ckForeg 362,118,90,44]
Text=외국인
FontSize=16

[axCheck ckOrgan 452,118,88,44]
Text=기관
FontSize=16

[axObject AIChart 0,166,540,640]
Class=AxAIChartView

# the indicator toggles, as the controller's label list names them
[axButton btInd1 2,810,76,48]
Text=신호등
FontSize=15
Image=btn_chart1.9.png

[axButton btInd2 79,810,76,48]
Text=더블차트
FontSize=15
Image=btn_chart1.9.png

[axButton btInd3 156,810,76,48]
Text=합격불합격
FontSize=13
Image=btn_chart1.9.png

[axButton btInd8 233,810,76,48]
Text=포캐스팅
FontSize=15
Image=btn_chart1.9.png

[axButton btInd6 310,810,76,48]
Text=이평박스
FontSize=15
Image=btn_chart1.9.png

[axButton btInd9 387,810,76,48]
Text=MBC
FontSize=15
Image=btn_chart1.9.png

[axButton btInd15 464,810,74,48]
Text=월일동
FontSize=15
Image=btn_chart1.9.png

[axCheck ckDark 6,862,200,44]
Text=어두운 배경
FontSize=16

[axControl chart 0,0,0,0]
Class=ChartView

[script]
-- Runs before the controller is made: it reads the code, the kind and the view code at once.
local code = runtime:lu_pop("CURRENT_CODE") or ""
etCode:lu_setdata(code)
etGbn:lu_setdata("0")
runtime:lu_push("CHART_VIEW_GBN", "P")
lbName:lu_settext("차트  " .. code)

function OnInit()
  form:lu_setrts(true)
end

-- called by the controller: the combos go back to their names when another period is chosen
function setMinuteCombo(arg)
  cbMinute:lu_setindex(0)
end

function setTickCombo(arg)
  cbTick:lu_setindex(0)
end

-- the signal-light toggle's state: "0" off, "1" on, "2" on with the tick setting (tick charts)
local SIGNAL_TEXT = { ["0"] = "신호등", ["1"] = "신호등 ON", ["2"] = "신호등 틱" }

function resetSignalBtn(state)
  btInd1:lu_settext(SIGNAL_TEXT[state] or "신호등")
end

function setSignalAddBtn(state)
  btInd1:lu_settext(SIGNAL_TEXT[state] or "신호등")
end

function cbMinute_OnChange(index)
  chart:refreshMinuteChart(cbMinute:lu_getdata())
end

function cbTick_OnChange(index)
  chart:refreshTickChart(cbTick:lu_getdata())
end

local function yn(checked)
  if checked == "1" then return "Y" end
  return "N"
end

function ckVolume_OnClick(checked)
  chart:setVolume(yn(checked))
end

function ckBlock_OnClick(checked)
  chart:setBlock(yn(checked))
end

function ckForeg_OnClick(checked)
  chart:setForeg(yn(checked))
end

function ckOrgan_OnClick(checked)
  chart:setOrgan(yn(checked))
end

-- the stored background value "Y" is the white one
function ckDark_OnClick(checked)
  if checked == "1" then
    chart:setChartBackColor("N")
  else
    chart:setChartBackColor("Y")
  end
end

function btInd1_OnClick() chart:clickChart("Button1") end
function btInd2_OnClick() chart:clickChart("Button2") end
function btInd3_OnClick() chart:clickChart("Button3") end
function btInd8_OnClick() chart:clickChart("Button8") end
function btInd6_OnClick() chart:clickChart("Button6") end
function btInd9_OnClick() chart:clickChart("Button9") end
function btInd15_OnClick() chart:clickChart("Button15") end
