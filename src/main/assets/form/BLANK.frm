# An empty form: the place holder of a sub-view that has no content yet (the home list's top form).
[form]
Size=540,177
