# Screen 830: buying a voucher (BuyVoucher): the server gives a voucher number for the product,
# then the store purchase starts with it.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 15,10,510,60]
Text=이용권 구매
FontSize=20
FontStyle=3

[axLabel lbInfo 15,80,510,90]
Text=이용권을 구매하면 모든 시그널과 알림을 받을 수 있습니다.
FontSize=13

[axButton btItem1 15,190,510,80]
Text=시그널 1개월  33,000원

[axButton btItem3 15,290,510,80]
Text=시그널 3개월  89,000원

[axButton btItem12 15,390,510,80]
Text=시그널 12개월  330,000원

[axControl ctrl 0,0,0,0]
Class=BuyVoucher

[script]
-- the store product ids of the items; method 1: in-app purchase
local function buy(item)
  ctrl:getItemCode(item)
  ctrl:getMethod("1")
end

function btItem1_OnClick() buy("sg_signal_1m") end
function btItem3_OnClick() buy("sg_signal_3m") end
function btItem12_OnClick() buy("sg_signal_12m") end
