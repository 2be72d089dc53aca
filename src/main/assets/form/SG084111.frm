# Page 2 of SG084100 (a flip page): the slot buttons 3..6.
[form]
Size=500,230
BackColor=#F5F5F5

[axButton btJisu3 10,5,235,105]
Text=3

[axButton btJisu4 255,5,235,105]
Text=4

[axButton btJisu5 10,120,235,105]
Text=5

[axButton btJisu6 255,120,235,105]
Text=6

[script]
local function pick(n) form:lu_trigger(tonumber(runtime:lu_pop("JISU_EDIT_VIEW") or "0"), "selectSlot", n) end
function btJisu3_OnClick() pick("3") end
function btJisu4_OnClick() pick("4") end
function btJisu5_OnClick() pick("5") end
function btJisu6_OnClick() pick("6") end
